package app.promo;

import android.util.Pair;

import java.util.Locale;

/**
 * Log rules of the new-file log. Each answers (rule matched, file logged): game data (obb)
 * folders and partial or temporary downloads are not logged.
 */
public class TypeLookup {
    private static final String[] UNLOGGED_FOLDERS = {"/android/obb/"};
    private static final String[] UNLOGGED_EXTENSIONS = {"tmp", "temp", "part", "crdownload", "download"};

    public static Pair<Boolean, Boolean> matchLogRule(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String folder : UNLOGGED_FOLDERS) {
            if (lower.contains(folder)) {
                return new Pair<Boolean, Boolean>(true, false);
            }
        }
        return new Pair<Boolean, Boolean>(false, false);
    }

    public static Pair<Boolean, Boolean> matchTypeLogRule(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : UNLOGGED_EXTENSIONS) {
            if (e.equals(ext)) {
                return new Pair<Boolean, Boolean>(true, false);
            }
        }
        return new Pair<Boolean, Boolean>(false, false);
    }
}
