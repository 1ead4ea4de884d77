/*
 * Maps files to icon resources by the file type from AudioUtils, with folders taking the theme's
 * folder icon. It hands out drawables either by type key or by entry kind. The context is the
 * application context, set once by init or fetched lazily from the application. Kind icons given
 * to setIcon replace the defaults.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.AudioUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons of files: by file type (AudioUtils.getFileType, as a string key) or by entry kind
 * (EntryType keys, int), with the theme able to replace a kind's icon.
 */
public class IconLoader {
    /**
     * Kind key to the drawable set by setIcon; kinds without an entry fall back to the defaults.
     */
    private static final Map<Integer, Drawable> kindIcons = new HashMap<>();
    private static Context context;

    public static void init(Context c) {
        // Only the first non-null context is kept; later calls do nothing.
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }

    private static Context context() {
        init(FileExplorerApplication.getContext());
        return context;
    }

    private static int iconOf(int type) {
        // Checks image, audio, video, then apk in that order; any other type, including -1, gets
        // the unknown icon.
        return AudioUtils.isImage(type) ? R.drawable.format_picture : AudioUtils.isAudio(type) ? R.drawable.format_music
                : AudioUtils.isVideo(type) ? R.drawable.format_media : AudioUtils.isApk(type) ? R.drawable.format_apk
                : R.drawable.format_unkown;
    }

    /** Decodable pictures and apks (their icon) show a picture of their own. */
    static boolean hasPicture(int type) {
        // && binds tighter than ||, so any supported image and every apk qualify.
        return AudioUtils.isImage(type) && AudioUtils.isSupportedType(type) || AudioUtils.isApk(type);
    }

    public static int getIcon(FileObject entry) {
        return entry.getType().isDirectory() ? ThemeManager.getInstance().getFolderIconId() : iconOf(AudioUtils.getFileType(entry.getPath()));
    }

    public static int getIconRes(FileObject entry) {
        return getIcon(entry);
    }

    public static boolean hasThumbnail(FileObject entry) {
        return !entry.getType().isDirectory() && hasPicture(AudioUtils.getFileType(entry.getPath()));
    }

    public static Drawable getIcon(String typeKey) {
        int type;
        try {
            // A key that is not a number, such as "abc", becomes -1 and so gets the unknown icon.
            type = Integer.parseInt(typeKey);
        } catch (NumberFormatException e) {
            type = -1;
        }
        return ContextCompat.getDrawable(context(), iconOf(type));
    }

    public static Drawable loadIcon(String typeKey) {
        return getIcon(typeKey);
    }

    public static Drawable getIcon(int kind) {
        Drawable d = kindIcons.get(kind);
        if (d != null) {
            // A fresh drawable from the constant state lets each view set its own bounds without
            // changing the stored one. Without a constant state, the stored object itself is
            // shared.
            return d.getConstantState() != null ? d.getConstantState().newDrawable() : d;
        }
        // Only the FILE kind gets the unknown-file icon; every other kind without an override gets
        // the folder icon.
        return ContextCompat.getDrawable(context(), kind == EntryType.FILE.getTypeKey() ? R.drawable.format_unkown : ThemeManager.getInstance().getFolderIconId());
    }

    public static void setIcon(int kind, Drawable icon) {
        kindIcons.put(kind, icon);
    }
}
