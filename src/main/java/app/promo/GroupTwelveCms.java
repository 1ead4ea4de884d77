/*
 * Holds Loader, a simple CMS config bound to the group-twelve id.
 */
package app.promo;

public class GroupTwelveCms {
    public static class Loader extends SimpleCmsConfig {
        public Loader() {
            super(ConfigIds.idGroupTwelve);
        }
    }
}
