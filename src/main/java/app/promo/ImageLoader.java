package app.promo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures into views and callbacks through Universal Image Loader: URLs, local files (plain
 * paths are taken as files), with a resource shown while loading and on failure.
 */
public class ImageLoader {

    static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                        .defaultDisplayImageOptions(options(0, true)).build());
            }
        }
        return loader;
    }

    static DisplayImageOptions options(int defaultRes, boolean cache) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(cache).cacheOnDisk(cache).considerExifParams(true).build();
    }

    static String uri(String source) {
        return source != null && source.startsWith("/") ? ImageDownloader.Scheme.FILE.wrap(source) : source;
    }

    public static void display(ImageView view, String url, int defaultRes, ImageLoadingListener listener) {
        loader(view.getContext()).displayImage(uri(url), view, options(defaultRes, true), listener);
    }

    public static void displayImage(ImageView view, String url, int defaultRes, ImageLoadingListener listener) {
        display(view, url, defaultRes, listener);
    }

    public static void loadImage(ImageView view, String url, int defaultRes) {
        display(view, url, defaultRes, null);
    }

    public static void load(ImageView view, String url, int defaultRes) {
        display(view, url, defaultRes, null);
    }

    public static void loadUrl(ImageView view, String url, int defaultRes) {
        display(view, url, defaultRes, null);
    }
}
