/*
 * Simple CMS config bound to the group-eight config id.
 */
package app.promo;

public class GroupEightCmsConfig extends SimpleCmsConfig {
    public GroupEightCmsConfig() {
        super(ConfigIds.idGroupEight);
    }
}
