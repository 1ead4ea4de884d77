/*
 * Copies files from any FileSystem path into a local root folder on one worker thread, records
 * each copy in the root's ".sync" properties file, and tells callbacks after every successful
 * copy. loadSyncMap both reads that file and sets the root that save, delete and startScan later
 * use, so the root is always the folder of the most recent load. Syncs and scans queue on the same
 * single-thread executor and run in submission order; shutdown drops the executor and the
 * listeners, and the next sync or scan creates a new one.
 */
package app.promo;

import com.ez.explorer.pop.app.service.SyncCallback;
import com.ez.explorer.util.NetworkUtils;
import com.ez.fs.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mirrors items into a root folder on a worker thread; the root's ".sync" file maps each mirrored
 * name to its source.
 */
public class SyncManager {
    private static SyncManager instance;
    /**
     * Copy-on-write, because the worker iterates the listeners while register or shutdown may
     * change them from other threads.
     */
    private final List<SyncCallback> listeners = new CopyOnWriteArrayList<>();
    private ExecutorService worker;
    /**
     * Null until the first loadSyncMap; delete returns false while it is null.
     */
    private String root;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void register(SyncCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * A missing or unreadable ".sync" gives an empty map rather than an error.
     */
    public synchronized Map<String, String> loadSyncMap(String rootPath) {
        root = rootPath;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(rootPath, ".sync"))) {
            p.load(in);
        } catch (IOException e) {
            // nothing synced yet
        }
        Map<String, String> map = new HashMap<>();
        for (String name : p.stringPropertyNames()) {
            map.put(name, p.getProperty(name));
        }
        return map;
    }

    /**
     * Rewrites the whole ".sync" file from the map, so any entry missing from the map is dropped
     * from the file.
     */
    private synchronized void save(Map<String, String> map) throws IOException {
        Properties p = new Properties();
        p.putAll(map);
        try (OutputStream out = new FileOutputStream(new File(root, ".sync"))) {
            p.store(out, null);
        }
    }

    /** Copies the items under rootPath; the callback (and, with notifyAll, the registered ones) hears each copy. */
    public synchronized void sync(final String rootPath, final SyncCallback callback, final List<SyncItem> items,
                                  final boolean notifyAll) {
        // Created lazily and again after shutdown; with a single thread, a second sync waits until
        // the first has finished.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(() -> {
            // Runs on the worker, so the root is switched to rootPath only when this task starts.
            Map<String, String> map = loadSyncMap(rootPath);
            for (SyncItem item : items) {
                // Skips an item whose source is already its target file, because opening the
                // FileOutputStream would truncate the source before it is read.
                if (new File(rootPath, item.name).getPath().equals(item.path)) {
                    continue;
                }
                try (InputStream in = FileSystem.getInstance().openInputStream(item.path);
                     OutputStream out = new FileOutputStream(new File(rootPath, item.name))) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // The map is saved after each copy, so ".sync" keeps the items already done if
                    // a later item fails.
                    map.put(item.name, item.path);
                    save(map);
                } catch (IOException | RuntimeException e) {
                    // A failed item gets no map entry and no callback; the loop moves on to the
                    // next item.
                    continue;
                }
                if (callback != null) {
                    // The callback receives the same map object that the loop goes on filling with
                    // later items.
                    callback.onSyncResult(item, map);
                }
                if (notifyAll) {
                    for (SyncCallback l : listeners) {
                        // Skips the direct callback so that it is not told twice when it is also
                        // registered.
                        if (l != callback) {
                            l.onSyncResult(item, map);
                        }
                    }
                }
            }
        });
    }

    /** Deletes the mirrored copies; false when one could not be deleted. */
    public synchronized boolean delete(List<SyncItem> items) {
        if (root == null) {
            return false;
        }
        Map<String, String> map = loadSyncMap(root);
        boolean all = true;
        for (SyncItem item : items) {
            // Only names recorded in ".sync" are deleted; other files under the root are left
            // alone.
            if (!map.containsKey(item.name)) {
                continue;
            }
            File f = new File(root, item.name);
            // A copy that is already gone counts as deleted and its entry is removed; a copy that
            // cannot be deleted keeps its entry, so it stays tracked.
            if (f.exists() && !f.delete()) {
                all = false;
            } else {
                map.remove(item.name);
            }
        }
        try {
            // A failed save returns false even when every file was deleted.
            save(map);
        } catch (IOException e) {
            return false;
        }
        return all;
    }

    /**
     * ExecutorService.shutdown still lets tasks already queued finish, but they notify no
     * registered listeners now.
     */
    public synchronized void shutdown() {
        listeners.clear();
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }
    /** Counts the mirrored copies under the sync root on the worker: the task that asks hears each (events 1 and 2). */
    public synchronized void startScan() {
        // Read on the calling thread, since the worker is a different thread.
        final FileTask task = FileTask.getCurrent();
        final String rootPath = root != null ? root : NetworkUtils.getRootPath();
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(() -> {
            for (String name : loadSyncMap(rootPath).keySet()) {
                File f = new File(rootPath, name);
                // Entries whose copy is gone or is a directory send nothing. Example: copies a
                // (100 bytes) and b (300 bytes) send (1,1,a), (2,100,a), (1,1,b), (2,300,b).
                if (task != null && f.isFile()) {
                    task.sendEvent(1, 1L, name);
                    task.sendEvent(2, f.length(), name);
                }
            }
        });
    }
}
