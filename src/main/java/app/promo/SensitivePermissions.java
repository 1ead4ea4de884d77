package app.promo;

/** The sensitive permissions an app asks for, each with its description from the bundled assets. */
public class SensitivePermissions {
    public static class Permission {
        public String name;
        public Info info;
    }

    public static class Info {
        public String title;
        public String description;
        public String customDescription;
        public String level;
        public int iconRes;
    }
}
