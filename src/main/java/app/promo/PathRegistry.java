package app.promo;

import com.ez.explorer.pop.AppSettings;

import java.util.HashSet;
import java.util.Set;

/** Path patterns ("<folder>/*" for a whole tree) the cloud account covers, kept in the settings. */
public class PathRegistry {
    private static final PathRegistry instance = new PathRegistry();

    public static PathRegistry getInstance() {
        return instance;
    }

    public void add(String pattern) {
        Set<String> saved = AppSettings.getInstance().getStringSet("path_registry");
        Set<String> patterns = saved == null ? new HashSet<String>() : new HashSet<String>(saved);
        patterns.add(pattern);
        AppSettings.getInstance().putStringSet("path_registry", patterns);
    }
}
