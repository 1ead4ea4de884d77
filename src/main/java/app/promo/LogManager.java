package app.promo;

import java.util.concurrent.CopyOnWriteArrayList;

/** The new-file log: records created and modified files and passes each record to its listeners. */
public class LogManager {
    private static final LogManager instance = new LogManager();
    private final CopyOnWriteArrayList<FileListener> listeners = new CopyOnWriteArrayList<FileListener>();

    public static LogManager getInstance() {
        return instance;
    }

    public void registerListener(FileListener l) {
        listeners.addIfAbsent(l);
    }

    public void logCreated(FileItem item) {
        for (FileListener l : listeners) {
            l.onCreateLog(item);
        }
        flushed(item);
    }

    public void logModified(FileItem item) {
        for (FileListener l : listeners) {
            l.onModifyLog(item);
        }
        flushed(item);
    }

    // analysis (area analysis): result lists hear of each record written
    private final CopyOnWriteArrayList<BaseStore.FlushListener> flushListeners = new CopyOnWriteArrayList<>();

    public void addListener(BaseStore.FlushListener l) {
        flushListeners.addIfAbsent(l);
    }

    public void removeListener(BaseStore.FlushListener l) {
        flushListeners.remove(l);
    }

    private void flushed(FileItem item) {
        for (BaseStore.FlushListener l : flushListeners) {
            l.onItemsFlushed(java.util.Collections.singletonList(item));
            l.onFlush();
        }
    }

    public void addListener(FileListener l) {
        registerListener(l);
    }

    private FileWatcher watcher;

    /** Watches the common folders (from the app's start): settled new files are logged and added to the scan. */
    public synchronized FileWatcher startWatching() {
        if (watcher == null) {
            watcher = new FileWatcher();
            watcher.addListener(new FileListener() {
                @Override
                public void onCreated(ScanItem item) {
                    item.groupName = ownerOf(item.getPath());
                    // The alerts read the owner as the file's package and source; a file of no known
                    // owner has its folder as source (the camera and screenshot folders name it).
                    item.packageName = item.groupName;
                    item.sourceName = item.groupName != null ? item.groupName : new java.io.File(item.getPath()).getParent();
                    logCreated(item);
                    for (FileListener l : listeners) {
                        l.onFileAdded(item);
                    }
                }

                @Override
                public void onModified(ScanItem item) {
                    logModified(item);
                }
            });
            new FileMonitor(watcher).start();
        }
        return watcher;
    }

    /** The app that wrote the file, as the media store records it, or null. */
    private static String ownerOf(String path) {
        try (android.database.Cursor c = com.ez.explorer.pop.FileExplorerApplication.getInstance().getContentResolver().query(
                android.provider.MediaStore.Files.getContentUri("external"), new String[]{android.provider.MediaStore.MediaColumns.OWNER_PACKAGE_NAME},
                android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
