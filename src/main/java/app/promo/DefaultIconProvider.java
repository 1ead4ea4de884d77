package app.promo;

import android.graphics.drawable.Drawable;

import com.ez.fs.FileEntry;

/** The type icons (folder, picture, music, video, apk, unknown) for files of any extension; no thumbnails. */
public class DefaultIconProvider implements IconProvider {
    @Override
    public String[] getExtensions() {
        return new String[0];
    }

    @Override
    public boolean supportsThumbnail(FileEntry entry) {
        return false;
    }

    @Override
    public Drawable getIcon(FileEntry fs) {
        return FileIconResolver.getDefaultIcon(fs);
    }

    @Override
    public Drawable getIconFor(FileEntry fs, String tentativeKey) {
        return FileIconResolver.getIcon(tentativeKey);
    }
}
