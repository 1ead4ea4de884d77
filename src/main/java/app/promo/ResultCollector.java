/*
 * Sums media scan results into one ResultEntry per root path, registered with setRoots after
 * reset. addItem puts each of an item's files under a root whose path holds it. finish stops
 * further counting, and removeItems subtracts deleted paths. The map is concurrent and the flag
 * volatile, so scan threads can add while other threads read.
 */
package app.promo;

import com.ez.explorer.util.PathUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Sums the items of a media scan under the scan's roots; items after finish() are not counted. */
public class ResultCollector {
    private final Map<String, ResultEntry> entries = new ConcurrentHashMap<>();
    private volatile boolean finished;

    public void reset() {
        entries.clear();
        finished = false;
    }

    public void setRoots(List<String> roots) {
        for (String root : roots) {
            // A root put twice replaces its entry, dropping the totals gathered so far.
            entries.put(root, new ResultEntry(root));
        }
    }

    public void addItem(MediaItem item) {
        // The flag is checked before each file, so finish during an item stops its remaining
        // files.
        for (int i = 0; !finished && i < item.files.length; i++) {
            ResultEntry entry = findEntry(item.files[i].path);
            if (entry != null) {
                entry.add(item.files[i]);
            }
        }
    }

    public void finish() {
        finished = true;
    }

    public Map<String, ResultEntry> getEntries() {
        return entries;
    }

    /** The root entry at or holding the path. */
    public ResultEntry findEntry(String path) {
        // The first match in the map's iteration order wins, and that order is unspecified, so
        // with nested roots either may be returned.
        for (ResultEntry e : entries.values()) {
            if (PathUtils.isSubPath(e.getPath(), path)) {
                return e;
            }
        }
        return null;
    }

    public void removeItems(List<DeleteRequest> requests) {
        for (DeleteRequest r : requests) {
            ResultEntry e = findEntry(r.path);
            if (e != null) {
                e.remove(r.path);
            }
        }
    }
}
