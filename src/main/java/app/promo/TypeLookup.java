package app.promo;

import android.util.Pair;

import com.ez.explorer.util.AudioUtils;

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

    /** The index category of a file name: 1 image, 2 audio, 3 video, 4 text, 5 archive, 6 apk, 100 other. */
    public static int categoryByName(String path) {
        int type = AudioUtils.getFileType(path);
        int group = type < 0 ? 0 : type >> 16;
        if (group >= 1 && group <= 4) {
            return group;
        }
        return group == 5 || group == 6 ? 5 : AudioUtils.isApk(type) ? 6 : 100;
    }

    /** The category of a MIME type's kind ("image/...", ...), else of the name. */
    public static int categoryByMime(String path, String mime) {
        String[] kinds = {"image/", "audio/", "video/", "text/"};
        for (int i = 0; i < kinds.length; i++) {
            if (mime.startsWith(kinds[i])) {
                return i + 1;
            }
        }
        return categoryByName(path);
    }
}
