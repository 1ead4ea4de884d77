package app.promo;

import android.widget.ImageView;

/** The loader under the names some callers use; it shares ImageLoader's members. */
public class ImageLoader2 extends ImageLoader {
    public static void displayImage(String path, ImageView view, ImageLoadCallback callback) {
        loader(view.getContext()).displayImage(uri(path), view, options(0, true), callback);
    }
}
