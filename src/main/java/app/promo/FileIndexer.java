/*
 * Indexes files under the given roots, one folder at a time, then recurses into subfolders. For
 * each folder, scanFolder loads the folder's existing rows from every filter's store by folder id.
 * It then matches child files by name. Unknown files are offered to the filters in order until one
 * takes them, files whose modification time changed are updated in the store that held them, and
 * rows with no file left are removed. scan() finally flushes every store, passing the listener
 * only to the last flush.
 */
package app.promo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans folders into the file index: each file goes to the table of the first kind that takes it
 * (image, audio, video, archive, text, apk, else generic); a rescan updates changed files and
 * drops the rows of files gone from their folder.
 */
public class FileIndexer {
    /**
     * Order matters: the scan loop stops at the first filter whose add() returns true. The last
     * filter's matches() always returns true and sets category 100.
     */
    private final FileTypeFilter[] filters = {new ImageFilter(), new AudioFilter(), new VideoFilter(), new ZipFilter(),
            new TextFilter(), new FileTypeFilter(6, "apk") {
                @Override
                protected boolean matches(FileItem it) {
                    // The apk filter decides by file name alone and records category 6 on the item
                    // it takes.
                    boolean apk = TypeLookup.categoryByName(it.getName()) == 6;
                    if (apk) {
                        it.setCategory(6);
                    }
                    return apk;
                }
            }, new FileTypeFilter(100, "generic") {
                @Override
                protected boolean matches(FileItem it) {
                    it.setCategory(100);
                    return true;
                }
            }};

    /** Indexes the files under the roots; the listener hears when all is written. */
    public void scan(List<String> roots, BaseStore.FlushListener listener) {
        for (String root : roots) {
            scanFolder(new File(root));
        }
        for (int i = 0; i < filters.length; i++) {
            // Example: with 7 filters, stores 0 to 5 flush with a null listener and store 6 gets
            // the listener, so it hears only after the other flushes were started.
            filters[i].store.flush(i == filters.length - 1 ? listener : null);
        }
    }

    private void scanFolder(File dir) {
        File[] children = dir.listFiles();
        // listFiles() is null for a non-folder or an unreadable folder, which ends this branch
        // quietly.
        if (children == null) {
            return;
        }
        // A null id means the folder has no index entry, so every file in it is treated as new.
        Long pid = DbHelper.getInstance().folderId(dir.getPath() + "/", false);
        Map<String, BaseItem> known = new HashMap<>();
        Map<String, FileStore> tables = new HashMap<>();
        if (pid != null) {
            for (FileTypeFilter filter : filters) {
                for (BaseItem row : filter.store.loadByPid(pid)) {
                    // Rows are keyed by bare name within this folder. If two stores hold the same
                    // name, the later filter's row and table win.
                    known.put(((FileItem) row).getName(), row);
                    tables.put(((FileItem) row).getName(), filter.store);
                }
            }
        }
        List<File> folders = new ArrayList<>();
        for (File f : children) {
            if (f.isDirectory()) {
                folders.add(f);
                continue;
            }
            // remove() rather than get(), so whatever is left in known after the loop is the set
            // of rows whose files are gone.
            FileItem row = (FileItem) known.remove(f.getName());
            if (row == null) {
                ScanItem item = new ScanItem(0, f.getPath(), f.getName(), f.lastModified(), f.length());
                for (FileTypeFilter filter : filters) {
                    if (filter.add(item)) {
                        break;
                    }
                }
            } else if (row.lastModified != f.lastModified()) {
                // The new row keeps the old id and goes back to the table that held the old row,
                // even if the file's kind would now match another filter.
                tables.get(f.getName()).update(new FileItem(row.getId(), f.getPath(), f.getName(), f.lastModified(), f.length()));
            }
        }
        for (BaseItem gone : known.values()) {
            tables.get(((FileItem) gone).getName()).remove((FileItem) gone);
        }
        // Subfolders are scanned after this folder's rows are settled. The recursion depth equals
        // the folder depth under the root.
        for (File f : folders) {
            scanFolder(f);
        }
    }
}
