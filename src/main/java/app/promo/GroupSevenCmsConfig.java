/*
 * Simple CMS config bound to the group-seven config id.
 */
package app.promo;

public class GroupSevenCmsConfig extends SimpleCmsConfig {
    public GroupSevenCmsConfig() {
        super(ConfigIds.idGroupSeven);
    }
}
