/*
 * Simple CMS config bound to the group-nine config id.
 */
package app.promo;

public class GroupNineCmsConfig extends SimpleCmsConfig {
    public GroupNineCmsConfig() {
        super(ConfigIds.idGroupNine);
    }
}
