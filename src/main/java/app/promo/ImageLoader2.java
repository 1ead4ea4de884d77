package app.promo;

import android.widget.ImageView;

import com.ez.fs.FileObject;

/** The loader under the names some callers use; it shares ImageLoader's members. */
public class ImageLoader2 extends ImageLoader {
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public static void displayImage(String path, ImageView view, ImageLoadCallback callback) {
        loader(view.getContext()).displayImage(uri(path), view, options(0, true), callback);
    }

    public static void displayThumbnail(String path, ImageView view, FileObject entry, int defaultRes, boolean cache) {
        show(view, path, defaultRes, cache);
    }

    public static void displayIcon(int res, ImageView view, FileObject entry) {
        show(view, null, res, true);
    }

    public static void displayFile(FileObject file, ImageView view) {
        loadIcon(file, view);
    }

    /** Like loadIcon(entry, view), with defaultRes shown while the picture loads or when it fails. */
    public static void loadIcon(FileObject entry, ImageView view, int defaultRes) {
        show(view, entry.getPath(), defaultRes, true);
    }

    public static void loadIcon(String path, ImageView view, FileObject entry) {
        show(view, path, IconLoader.getIcon(entry), true);
    }

    public static void load(String cacheKey, ImageView view, FileObject entry) {
        loadIcon(entry, view);
    }
}
