package app.promo;

import android.content.pm.ApplicationInfo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An installed app seen as a file (its package file), with the cache folders it keeps on storage. */
public class AppEntry extends LocalFile {
    private final String packageName;
    private final String dataDir;

    public AppEntry(ApplicationInfo info) {
        super(new File(info.sourceDir));
        packageName = info.packageName;
        dataDir = info.dataDir;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The app's cache folders on each storage (Android/data/&lt;package&gt;/cache) that exist. */
    public List<CacheItem> getCacheItems() {
        List<CacheItem> items = new ArrayList<>();
        for (String root : PathUtils.getStoragePaths()) {
            File dir = new File(root, "Android/data/" + packageName + "/cache");
            if (dir.isDirectory()) {
                items.add(new CacheItem(dir));
            }
        }
        return items;
    }

    /** The size of the app's own data folder, as far as it can be read. */
    public long getInternalSize() {
        return dataDir == null ? 0 : sizeOf(new File(dataDir));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        long size = children == null ? file.length() : 0;
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }
}
