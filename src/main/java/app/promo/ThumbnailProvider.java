package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ez.fs.FileEntry;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the thumbnails of one kind of file (by extension) and keeps them in a cache folder, keyed
 * by path and modification time so that a changed file gets a new one.
 */
public abstract class ThumbnailProvider {
    protected final Context context;

    protected ThumbnailProvider(Context context) {
        this.context = context;
    }

    public abstract String[] getExtensions();

    protected abstract String getCachePath();

    protected abstract Bitmap generateThumbnail(FileEntry entry);

    protected abstract Bitmap.CompressFormat getCompressFormat(FileEntry entry);

    protected File getStorageDir() {
        return context.getExternalCacheDir();
    }

    public boolean supports(FileEntry entry) {
        String ext = FileSizeFormatter.getExtension(entry.getName());
        for (String e : getExtensions()) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The cached thumbnail, or a new one (then cached); null when none can be made. */
    public Bitmap getThumbnail(FileEntry entry) {
        File cached = new File(getCachePath(), Integer.toHexString(entry.getCacheKey().hashCode()));
        if (cached.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = generateThumbnail(entry);
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(cached)) {
                bitmap.compress(getCompressFormat(entry), 90, out);
            } catch (IOException e) {
                cached.delete();
            }
        }
        return bitmap;
    }

    /** The overlay drawn in the middle of a copy of the base bitmap. */
    protected Bitmap overlayBitmap(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                (base.getHeight() - overlay.getHeight()) / 2f, null);
        return result;
    }
}
