/*
 * Thin helpers around views: ID lookups, tinting a drawable, and filling a text and icon pair with
 * the used and total space of a path, read through StatFs.
 */
package com.ez.explorer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View lookups and the storage summary ("used/total") shown in the address bar.
 */
public class ViewUtil {
    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findChild(View parent, int id) {
        return parent.findViewById(id);
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        // mutate gives the drawable its own state, so the tint does not spread to other users of
        // the same resource.
        Drawable d = drawable.mutate();
        d.setTint(context.getResources().getColor(colorRes));
        return d;
    }

    /** The icon level is the used share in percent, for level-list icons. */
    public static void showStorageInfo(Activity activity, TextView text, ImageView icon, String path) {
        try {
            StatFs fs = new StatFs(path);
            long total = fs.getTotalBytes();
            long used = total - fs.getAvailableBytes();
            text.setText(Formatter.formatFileSize(activity, used) + "/" + Formatter.formatFileSize(activity, total));
            // Example: 64 GB total with 16 GB free gives 48 GB used and level 75; a zero total
            // gives level 0 instead of dividing by zero.
            icon.setImageLevel(total > 0 ? (int) (used * 100 / total) : 0);
        } catch (IllegalArgumentException e) {
            text.setText("");
        }
    }

    public static void bindStorageInfo(Activity activity, TextView text, ImageView icon, String path) {
        showStorageInfo(activity, text, icon, path);
    }
}
