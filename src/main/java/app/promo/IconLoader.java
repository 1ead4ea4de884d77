package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.fs.EntryType;
import com.ez.fs.FileObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons of files: by file type code (1 picture, 2 music, 3 video, 6 apk, as a string key) or by
 * entry kind (EntryType keys, int), with the theme able to replace a kind's icon.
 */
public class IconLoader {
    private static final String[][] EXTENSIONS = {
            {},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"},
            {"mp3", "wav", "ogg", "flac", "aac", "m4a", "amr", "wma", "mid"},
            {"mp4", "mkv", "avi", "3gp", "mov", "wmv", "flv", "webm", "m4v"},
            {}, {},
            {"apk"}};
    private static final int[] TYPE_ICONS = {R.drawable.format_unkown, R.drawable.format_picture,
            R.drawable.format_music, R.drawable.format_media, R.drawable.format_unkown, R.drawable.format_unkown,
            R.drawable.format_apk};
    private static final Map<Integer, Drawable> kindIcons = new HashMap<>();
    private static Context context;

    public static void init(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }

    private static Context context() {
        init(FileExplorerApplication.getContext());
        return context;
    }

    /** The file type code of a path by its extension, -1 when unknown. */
    static int typeOf(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : "";
        for (int type = 1; type < EXTENSIONS.length; type++) {
            for (String e : EXTENSIONS[type]) {
                if (e.equals(ext)) {
                    return type;
                }
            }
        }
        return -1;
    }

    private static int iconOf(int type) {
        return type > 0 && type < TYPE_ICONS.length ? TYPE_ICONS[type] : R.drawable.format_unkown;
    }

    public static int getIcon(FileObject entry) {
        return entry.getType().isDirectory() ? R.drawable.format_folder : iconOf(typeOf(entry.getPath()));
    }

    public static int getIconRes(FileObject entry) {
        return getIcon(entry);
    }

    /** Pictures and apks show a picture of their own. */
    public static boolean hasThumbnail(FileObject entry) {
        int type = entry.getType().isDirectory() ? -1 : typeOf(entry.getPath());
        return type == 1 || type == 6;
    }

    public static Drawable getIcon(String typeKey) {
        int type;
        try {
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
            return d.getConstantState() != null ? d.getConstantState().newDrawable() : d;
        }
        return ContextCompat.getDrawable(context(), kind == EntryType.FILE.getTypeKey() ? R.drawable.format_unkown : R.drawable.format_folder);
    }

    public static void setIcon(int kind, Drawable icon) {
        kindIcons.put(kind, icon);
    }
}
