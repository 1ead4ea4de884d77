/*
 * Fills parallel target and label lists for the address bar and adds to what they already hold. A
 * path under the default storage root starts with one "local" segment for that root, and any other
 * path starts at "/".
 */
package app.promo;

import android.content.Context;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;

import java.util.List;

/** Splits a path into the address bar's segments: the path each one opens, and its label. */
public class AddressPathParser {
    public static void parse(Context context, String path, List<String> targets, List<String> labels) {
        String root = PathUtils.getDefaultPath();
        String rest = path;
        // Appending "/" to both sides matches the root itself and folders below it, but not a
        // sibling that only begins with the root's text, e.g. root "/storage/emulated/0" does not
        // match "/storage/emulated/01".
        if (root != null && (path + "/").startsWith(root + "/")) {
            targets.add(root);
            labels.add(context.getString(R.string.location_local));
            rest = path.substring(root.length());
        } else {
            targets.add("/");
            labels.add("/");
            // An empty root makes the cumulative targets start from nothing, so "/a/b" gives "/a",
            // then "/a/b".
            root = "";
        }
        StringBuilder at = new StringBuilder(root);
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) {
                at.append('/').append(part);
                targets.add(at.toString());
                labels.add(part);
            }
        }
    }
}
