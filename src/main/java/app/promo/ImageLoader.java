package app.promo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures into views and callbacks through Universal Image Loader: URLs, local files (plain
 * paths are taken as files) and the icons of apk files (through PackageManager), with a resource
 * shown while loading and on failure. Files without a picture of their own show their type icon.
 */
public class ImageLoader {
    private static final String APK = "apk://";

    static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                        .imageDownloader(new ApkIconDownloader(context.getApplicationContext()))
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

    /** Shows the picture of a local file (a picture, or an apk's icon), or else the resource. */
    static void show(ImageView view, String path, int res, boolean cache) {
        com.nostra13.universalimageloader.core.ImageLoader loader = loader(view.getContext());
        int type = path == null ? -1 : AudioUtils.getFileType(path);
        if (IconLoader.hasPicture(type)) {
            loader.displayImage(AudioUtils.isApk(type) ? APK + path : uri(path), view, options(res, cache));
        } else {
            loader.cancelDisplayTask(view);
            view.setImageResource(res);
        }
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

    public static void load(String url, ImageLoadCallback callback) {
        loader(FileExplorerApplication.getContext()).loadImage(uri(url), callback);
    }

    /** Fetches into the caches, for a later display. */
    public static void preload(String url) {
        loader(FileExplorerApplication.getContext()).loadImage(uri(url), null);
    }

    public static void loadThumbnail(String path, ImageView view, FileObject entry, int defaultRes, boolean cache) {
        show(view, path, defaultRes, cache);
    }

    public static void loadIcon(int res, ImageView view, FileObject entry) {
        show(view, null, res, true);
    }

    public static void loadFileIcon(int res, ImageView view, FileObject entry) {
        show(view, null, res, true);
    }

    public static void loadIcon(FileObject entry, ImageView view) {
        show(view, entry.getType().isDirectory() ? null : entry.getPath(), IconLoader.getIcon(entry), true);
    }

    public static void load(FileObject entry, ImageView view) {
        loadIcon(entry, view);
    }

    /** Serves "apk://path" as the PNG of the apk's icon; app icons and file icons as IconImageDownloader. */
    private static class ApkIconDownloader extends IconImageDownloader {
        ApkIconDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            if (!imageUri.startsWith(APK)) {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
            String path = imageUri.substring(APK.length());
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                throw new FileNotFoundException(path);
            }
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            Drawable icon = info.applicationInfo.loadIcon(pm);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }
}
