/*
 * Sorts disk-scan entries into per-folder size totals for one junk category. The constructor tags
 * rootItem with getType() and a title, and onEntry is then fed each ScanEntry. The subclass hooks
 * decide which entries and files count, which folder a file belongs to, and how a new item is made
 * and filled. Each accepted file's size is added both to its folder's item and to rootItem.
 */
package app.promo;

import com.ez.explorer.cleaner.scandisk.ScanEntry;
import com.ez.explorer.pop.FileExplorerApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One kind of junk (thumbnails, ...): the files found in its folders, one item per folder under rootItem. */
public abstract class CleanCategory {
    protected final CleanItem rootItem = new CleanItem(0);
    private final ScanContext father;
    private final List<String> excludePath;
    /**
     * Keyed by the folder string that findPath returns, with one item per folder, created the
     * first time that folder is seen.
     */
    private final Map<String, CleanItem> items = new HashMap<>();

    protected CleanCategory(ScanContext father, List<String> excludePath, int titleRes) {
        this.father = father;
        this.excludePath = excludePath;
        // getType() is a subclass method called from this constructor, so it runs before the
        // subclass's own field initializers have run.
        rootItem.setCategoryType(getType());
        rootItem.setTitle(FileExplorerApplication.getAppContext().getString(titleRes));
    }

    public CleanItem getRootItem() {
        return rootItem;
    }

    /** The category's folders less the excluded ones. */
    protected List<String> getPaths() {
        List<String> paths = father.getPaths(getType());
        if (excludePath != null) {
            // Removes entries from the list that father returned; no copy is made here.
            paths.removeAll(excludePath);
        }
        return paths;
    }

    /** Takes one entry of the disk scan: each accepted file adds its size to the item of its folder. */
    public void onEntry(ScanEntry entry) {
        if (!accepts(entry) || skipEntry(entry.path, entry)) {
            return;
        }
        for (ScanEntry.Item file : entry.items) {
            String folder = findPath(normalize(file.path));
            if (folder == null || !acceptEntry(file)) {
                continue;
            }
            CleanItem item = items.get(folder);
            if (item == null) {
                items.put(folder, item = createItem(folder, file.path));
            }
            item.setSize(item.getSize() + file.size);
            // When createItem hands back rootItem itself, the file's size is added to it once, not
            // twice.
            if (item != rootItem) {
                rootItem.setSize(rootItem.getSize() + file.size);
            }
            fillItem(item, file);
        }
    }

    protected abstract boolean accepts(ScanEntry file);

    protected abstract void fillItem(CleanItem item, ScanEntry.Item file);

    protected abstract boolean acceptEntry(ScanEntry.Item entry);

    protected abstract CleanItem createItem(String pkgName, String filePath);

    protected abstract boolean skipEntry(String path, ScanEntry entry);

    protected abstract String normalize(String fullPath);

    protected abstract String findPath(String file);

    public abstract int getType();

    public abstract String getName();
}
