/*
 * Fills two parallel lists, one path and one label per address-bar segment, and appends to
 * whatever the caller already put in them. A path starting with "/" splits into cumulative
 * folders. Any other path starts from the transfer page root.
 */
package app.promo;

import android.content.Context;

import com.explorer.file.manager.cleanersuper.R;

import java.util.List;

/** Splits a local or transfer page path into the address bar's segments: their paths and their names. */
public class AddressPathHelper {
    public static void splitPath(Context context, String path, List<String> paths, List<String> names) {
        String prefix = "filesend://classify/";
        if (path.startsWith("/")) {
            paths.add("/");
            names.add("/");
            String at = "";
            // Empty parts from the leading or doubled slashes are skipped, so "/sdcard//a" yields
            // "/", "/sdcard" and "/sdcard/a".
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    at += "/" + part;
                    paths.add(at);
                    names.add(part);
                }
            }
            return;
        }
        paths.add("filesend://");
        names.add(context.getString(R.string.sender_send_file_title));
        if (path.startsWith(prefix)) {
            paths.add(path);
            names.add(context.getResources().getStringArray(R.array.sender_classify_names)[Integer.parseInt(path.substring(prefix.length())) - 1]);
        }
    }
}
