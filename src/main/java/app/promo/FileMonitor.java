/*
 * Puts a FileObserver on each of six public storage folders plus DCIM/Camera and turns their
 * create and close-write events for files into FileEvents carrying a ScanItem of the file. start
 * and stop each report a StatusEvent to the listener.
 */
package app.promo;

import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the shared storage's common folders and hands each created (256) or written (8) file
 * to its FileEventListener as a FileEvent of type 1 or 2.
 */
public class FileMonitor {
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_DOCUMENTS};
    private final List<FileObserver> observers = new ArrayList<FileObserver>();
    private final FileEventListener listener;

    public FileMonitor(FileEventListener listener) {
        this.listener = listener;
    }

    public void start() {
        for (String folder : FOLDERS) {
            watch(Environment.getExternalStoragePublicDirectory(folder));
        }
        // Added on its own because a FileObserver does not watch subfolders.
        watch(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
        listener.onStatus(new StatusEvent(true));
    }

    private void watch(final File dir) {
        FileObserver observer = new FileObserver(dir.getPath(), FileObserver.CREATE | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String name) {
                // A null name means the event is about the watched folder itself.
                if (name == null) {
                    return;
                }
                File f = new File(dir, name);
                if (f.isDirectory()) {
                    return;
                }
                // CREATE alone gives type 1; CLOSE_WRITE gives type 2.
                int op = event & (FileObserver.CREATE | FileObserver.CLOSE_WRITE);
                // Time and size are read when the event arrives, so a file just created may still
                // show length 0.
                ScanItem item = new ScanItem(0, f.getPath(), f.getName(), f.lastModified(), f.length());
                listener.onEvent(new FileEvent(op == FileObserver.CREATE ? 1 : 2, op, item, op == 0));
            }
        };
        observer.startWatching();
        // Kept so stop can end every observer.
        observers.add(observer);
    }

    public void stop() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
        listener.onStatus(new StatusEvent(false));
    }
}
