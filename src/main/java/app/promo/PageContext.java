package app.promo;

import com.ez.fs.FileEntry4;

import java.util.Comparator;

/**
 * The sort order a page is built with: a comparator of its entries, ascending or, when built
 * reversed, descending ({@link #direction} is 1 or -1). Folders come first unless turned off.
 */
public abstract class PageContext implements Comparator<Object> {
    protected int direction;
    protected boolean foldersFirst = true;

    public PageContext(boolean reverse) {
        this.direction = reverse ? -1 : 1;
    }

    /**
     * The order of a sort type (as SortDialog2 saves it): type / 2 picks name, type (extension),
     * size or date, and an odd type sorts down.
     */
    public static PageContext forSortType(int sortType) {
        final int kind = sortType / 2;
        final boolean down = sortType % 2 == 1;
        if (kind == 1) {
            return new FileSortComparator(down);
        }
        return new PageContext(down) {
            @Override
            public int compareEntries(FileEntry4 entry1, FileEntry4 entry2) {
                if (kind == 2) {
                    return Long.compare(entry1.length(), entry2.length()) * direction;
                }
                if (kind == 3) {
                    return Long.compare(entry1.lastModified(), entry2.lastModified()) * direction;
                }
                return compareNames(getFileName(entry1), getFileName(entry2));
            }
        };
    }

    public void setFoldersFirst(boolean foldersFirst) {
        this.foldersFirst = foldersFirst;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FileEntry4 entry1 = (FileEntry4) o1;
        FileEntry4 entry2 = (FileEntry4) o2;
        boolean folder1 = isFolder(entry1);
        if (foldersFirst && folder1 != isFolder(entry2)) {
            return folder1 ? -1 : 1;
        }
        return compareEntries(entry1, entry2);
    }

    /** The order of two entries, already scaled by the direction. */
    public abstract int compareEntries(FileEntry4 entry1, FileEntry4 entry2);

    protected String getFileName(FileEntry4 entry) {
        return entry.getName();
    }

    protected boolean isFolder(FileEntry4 entry) {
        return entry.getFileType().isDirectory();
    }

    /** Folders that sort ahead of the others; none unless a subclass names them. */
    protected boolean isPreferred(FileEntry4 entry) {
        return false;
    }

    /** Case-insensitive name order, scaled by the direction. */
    protected int compareNames(String name1, String name2) {
        return name1.compareToIgnoreCase(name2) * direction;
    }
}
