/*
 * The one shared simple CMS config for the group-five id; its private constructor allows only this
 * instance.
 */
package app.promo;

public class GroupFiveCmsConfig extends SimpleCmsConfig {
    private static final GroupFiveCmsConfig instance = new GroupFiveCmsConfig();

    private GroupFiveCmsConfig() {
        super(ConfigIds.idGroupFive);
    }

    public static GroupFiveCmsConfig getInstance() {
        return instance;
    }
}
