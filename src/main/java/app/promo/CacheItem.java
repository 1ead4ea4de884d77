package app.promo;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/** A cache folder found for an app; selected for cleaning unless the user unticks it. */
public class CacheItem extends LocalFile {
    private boolean selected = true;

    public CacheItem(File dir) {
        super(dir);
    }

    public boolean isSelected() {
        return selected;
    }

    /** The total size of the files under the folder. */
    @Override
    public long getSize() {
        return sizeOf(new File(getAbsolutePath()));
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.isFile() ? f.length() : 0;
        }
        long size = 0;
        for (File c : children) {
            size += sizeOf(c);
        }
        return size;
    }
}
