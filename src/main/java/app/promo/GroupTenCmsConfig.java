/*
 * Simple CMS config bound to the group-ten config id.
 */
package app.promo;

public class GroupTenCmsConfig extends SimpleCmsConfig {
    public GroupTenCmsConfig() {
        super(ConfigIds.idGroupTen);
    }
}
