/*
 * Tracks one scanned root's files as path to size, a running byte total and the set of distinct
 * parent folders. add replaces a file's size on repeat and adjusts the total by the difference:
 * 100 then 150 for one path adds 100, then 50. remove subtracts the size and drops the file's
 * folder once no remaining file lies in it.
 */
package app.promo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** A scanned root folder's totals: its files (path to size) and the folders holding them. */
public class ResultEntry {
    private final String path;
    final Map<String, Long> files = new HashMap<>();
    private final Set<String> folders = new HashSet<>();
    private long size;

    public ResultEntry(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public CacheItem getFile() {
        return new CacheItem(new File(path));
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    public int getFileCount() {
        return files.size();
    }

    public int getFolderCount() {
        return folders.size();
    }

    public long getSize() {
        return size;
    }

    void add(FileRecord record) {
        // The previous size tells a new file, which adds its folder, from a repeat, which only
        // adjusts the total.
        Long previous = files.put(record.path, record.size);
        if (previous == null) {
            size += record.size;
            folders.add(CacheRegistry.folderOf(record.path));
        } else {
            size += record.size - previous;
        }
    }

    void remove(String file) {
        Long old = files.remove(file);
        if (old != null) {
            size -= old;
            String folder = CacheRegistry.folderOf(file);
            // Each removal scans every remaining file to decide whether the folder still holds
            // one.
            if (files.keySet().stream().noneMatch(f -> Objects.equals(folder, CacheRegistry.folderOf(f)))) {
                folders.remove(folder);
            }
        }
    }
}
