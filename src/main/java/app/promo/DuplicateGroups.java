/*
 * Immutable holder for one result card's file list, folder count, file count and total size. Every
 * constructor chains to the four-argument one, and the counts-only forms get a fresh empty list.
 * The counts and size are stored as given, not computed from the list.
 */
package app.promo;

import com.ez.fs.FileEntry4;

import java.util.List;

/** The files an analysis found for one card (large, new, redundant...), with their counts and size. */
public class DuplicateGroups {
    /**
     * Stored as passed in, not copied, and getFiles returns this same list.
     */
    private final List<FileEntry4> files;
    private final int folderCount;
    private final int fileCount;
    private final long totalSize;

    public DuplicateGroups(List<FileEntry4> files, int folderCount, int fileCount, long totalSize) {
        this.files = files;
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
    }

    public List<FileEntry4> getFiles() {
        return files;
    }

    public DuplicateGroups() {
        // An empty result: no files, zero counts and zero size.
        this(new java.util.ArrayList<FileEntry4>(), 0, 0, 0L);
    }

    public DuplicateGroups(long totalSize) {
        // Size only; for example DuplicateGroups(2048) gives zero folders, zero files, size 2048
        // and an empty list.
        this(0, 0, totalSize);
    }

    public DuplicateGroups(int folderCount, int fileCount, long totalSize) {
        this(new java.util.ArrayList<FileEntry4>(), folderCount, fileCount, totalSize);
    }

    public int getFolderCount() {
        return folderCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getSize() {
        return totalSize;
    }
}
