package app.promo;

import com.ez.fs.impl.local.LocalFile;

import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** The folder's entries, largest first: its folders as cache items (to go into), its files. */
    public List<FileEntry4> getChildren() {
        List<FileEntry4> children = new ArrayList<>();
        File[] files = new File(getAbsolutePath()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            children.add(files[i].isDirectory() ? new CacheItem(files[i]) : new LocalFile(files[i]));
        }
        Collections.sort(children, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        return children;
    }
}
