/*
 * Immutable result of scanning one folder, or an end marker that tells a consumer the scan has
 * finished. A marker has no path and empty arrays. Only the boolean constructor can set the marker
 * flag.
 */
package app.promo;

import com.ez.fs.FileStat;

/** What the scan read in one folder: its sub-folders, its files and their total size; or the end marker. */
public class FileSummary {
    private final boolean endMarker;
    public final String path;
    public final DirectoryRecord[] dirs;
    public final FileStat[] files;
    public final long totalSize;

    public FileSummary(boolean endMarker) {
        // Empty arrays rather than null, so getChildCount also works on a marker.
        this(null, new DirectoryRecord[0], new FileStat[0], 0, endMarker);
    }

    public FileSummary(String path) {
        this(path, new DirectoryRecord[0], new FileStat[0], 0);
    }

    public FileSummary(String path, DirectoryRecord[] dirs, FileStat[] files, long totalSize) {
        this(path, dirs, files, totalSize, false);
    }

    private FileSummary(String path, DirectoryRecord[] dirs, FileStat[] files, long totalSize, boolean endMarker) {
        this.path = path;
        this.dirs = dirs;
        this.files = files;
        this.totalSize = totalSize;
        this.endMarker = endMarker;
    }

    public boolean isEndMarker() {
        return endMarker;
    }

    /**
     * Sub-folders plus files: 2 folders and 3 files give 5.
     */
    public int getChildCount() {
        return dirs.length + files.length;
    }
}
