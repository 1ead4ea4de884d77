package app.promo;

/**
 * One kind of the file index: the files it accepts are given its category and go to its table.
 */
public abstract class FileTypeFilter {
    protected final int category;
    protected final FileStore store;

    protected FileTypeFilter(int category, String table) {
        this.category = category;
        this.store = new FileStore(table);
    }

    protected boolean accepts(ScanItem item) {
        return matches(item);
    }

    protected boolean matches(FileItem it) {
        return false;
    }

    /** Adds the item to this kind's table when it is of this kind. */
    public boolean add(ScanItem item) {
        if (!accepts(item)) {
            return false;
        }
        store.insert(item);
        return true;
    }
}
