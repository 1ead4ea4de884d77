package app.promo;

import android.graphics.drawable.Drawable;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.AudioUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry;
import com.ez.fs.FileEntry4;

/** The icons that lists show for files, by folder kind or file type, and their thumbnail size. */
public class FileIconResolver {

    /** Thumbnails are made 64dp square. */
    public static int getThumbnailSize(FileEntry entry) {
        return (int) (64 * FileExplorerApplication.getAppContext().getResources().getDisplayMetrics().density);
    }

    /** The icon of an entry type key (folders) or of a file type (AudioUtils.getFileType). */
    public static Drawable getIcon(int type) {
        int res = R.drawable.format_unkown;
        if (type == EntryType.FOLDER.getKey() || type == EntryType.SPECIAL_FOLDER.getKey()) {
            res = ThemeManager.getInstance().getFolderIconId();
        } else if (AudioUtils.isImage(type)) {
            res = R.drawable.format_picture;
        } else if (AudioUtils.isAudio(type)) {
            res = R.drawable.format_music;
        } else if (AudioUtils.isVideo(type)) {
            res = R.drawable.format_media;
        } else if (AudioUtils.isApk(type)) {
            res = R.drawable.format_apk;
        }
        return FileExplorerApplication.getAppContext().getResources().getDrawable(res);
    }

    public static Drawable getIcon(String type) {
        return getIcon(Integer.parseInt(type));
    }

    public static Drawable getIconForFile(FileEntry4 entry) {
        if (entry == null) {
            return getIcon(-1);
        }
        return getIcon(entry.getFileType().isDirectory() ? EntryType.FOLDER.getKey() : AudioUtils.getFileType(entry.getName()));
    }

    /** Media cards of the file log show their thumbnails in a grid unless the setting turns it off. */
    public static boolean useGridView() {
        return com.ez.explorer.pop.AppSettings.getInstance().getBoolean("log_grid_view", true);
    }

    private static FileIconResolver instance;
    private final java.util.Map<String, IconProvider> iconProviders = new java.util.HashMap<>();

    /** Files of no known type (key "-1") get the type icons of DefaultIconProvider. */
    public static synchronized FileIconResolver getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new FileIconResolver();
            instance.iconProviders.put("-1", new DefaultIconProvider());
        }
        return instance;
    }

    /** The icon providers by file type (AudioUtils.getFileType as a string). */
    public java.util.Map<String, IconProvider> getIconProviders() {
        return iconProviders;
    }

    /** Pictures of files are loaded only while the thumbnail setting is on. */
    public static boolean isThumbnailEnabled() {
        return com.ez.explorer.pop.AppSettings.getInstance().isPreviewEnabled();
    }

    public static Drawable getDefaultIcon(FileEntry entry) {
        return getIcon(entry.getType().isDirectory() ? EntryType.FOLDER.getKey() : AudioUtils.getFileType(entry.getName()));
    }

    public static boolean isImageEntry(FileEntry entry) {
        return AudioUtils.isImage(AudioUtils.getFileType(entry));
    }

    public static boolean isVideoEntry(FileEntry entry) {
        return AudioUtils.isVideo(AudioUtils.getFileType(entry));
    }
}
