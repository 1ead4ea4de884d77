/*
 * Splits hidden entries by kind: folders become path prefixes and files become exact paths, ready
 * for prefix checks and set lookups.
 */
package app.promo;

import com.ez.explorer.pop.utils.HiddenFileManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The hidden list as path rules: hidden folders as prefixes, hidden files as exact paths. */
public class HiddenPathUtils {
    public static List<String> toPrefixList(HiddenFileManager.HiddenFileItem[] items) {
        List<String> out = new ArrayList<String>();
        for (HiddenFileManager.HiddenFileItem item : items) {
            if (item.isDirectory) {
                // The trailing slash makes the prefix match only inside the folder, so /a/b/ does
                // not match /a/bc.
                out.add(item.path.endsWith("/") ? item.path : item.path + "/");
            }
        }
        return out;
    }

    public static Set<String> toPathSet(HiddenFileManager.HiddenFileItem[] items) {
        Set<String> out = new HashSet<String>();
        for (HiddenFileManager.HiddenFileItem item : items) {
            if (!item.isDirectory) {
                // File paths are kept exactly as given, so only an exact match counts.
                out.add(item.path);
            }
        }
        return out;
    }
}
