package app.promo;

import com.ez.explorer.cleaner.scandisk.ScanEntry;
import com.ez.explorer.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The cleaner's disk scan: knows each category's folders and walks them for the category. */
public class ScanContext {
    /** The folders of a category type on every storage root (8: thumbnails). */
    public List<String> getPaths(int type) {
        List<String> paths = new ArrayList<>();
        for (String root : PathUtils.getStorageRoots()) {
            if (type == 8) {
                paths.add(new File(root, "DCIM/.thumbnails").getPath());
            }
        }
        return paths;
    }

    public void scan(CleanCategory category) {
        for (String path : category.getPaths()) {
            walk(category, new File(path));
        }
    }

    private void walk(CleanCategory category, File f) {
        File[] children = f.listFiles();
        ScanEntry entry = new ScanEntry(children == null ? 1 : 2, f.getPath());
        if (children == null) {
            if (f.isFile()) {
                entry.items.add(new ScanEntry.Item(f.getPath(), f.length()));
                category.onEntry(entry);
            }
            return;
        }
        category.onEntry(entry);
        for (File c : children) {
            walk(category, c);
        }
    }
}
