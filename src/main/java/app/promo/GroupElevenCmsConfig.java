/*
 * Simple CMS config bound to the group-eleven config id.
 */
package app.promo;

public class GroupElevenCmsConfig extends SimpleCmsConfig {
    public GroupElevenCmsConfig() {
        super(ConfigIds.idGroupEleven);
    }
}
