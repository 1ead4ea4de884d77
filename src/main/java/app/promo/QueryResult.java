/*
 * Holds the files a query found and their total size, as given; the list is kept, not copied.
 */
package app.promo;

import com.ez.fs.FileEntry4;

import java.util.List;

/** The files a query found, and their total size. */
public class QueryResult {
    private final List<FileEntry4> files;
    private final long totalSize;

    public QueryResult(List<FileEntry4> files, long totalSize) {
        this.files = files;
        this.totalSize = totalSize;
    }

    public List<FileEntry4> getFiles() {
        return files;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
