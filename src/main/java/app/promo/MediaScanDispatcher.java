/*
 * Runs a media scan for a library path on a new thread and broadcasts its events to the registered
 * ScanListeners. Listeners get onStart with the device mount points, then onItem for each item
 * read in pages of 100, then onFinished. The listener list is copy-on-write, so listeners can be
 * added or removed while the scan thread iterates over it.
 */
package app.promo;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaScanDispatcher {
    private static final String TAG = "gn";
    private final AnalysisReader fileIndex;
    private final List<ScanListener> listeners;
    /**
     * Volatile so that a value set by another thread is seen by the scan loop, which checks it
     * between pages and between items.
     */
    private volatile boolean stopped = false;

    public MediaScanDispatcher() {
        fileIndex = new AnalysisReader();
        listeners = new CopyOnWriteArrayList<ScanListener>();
    }

    public void startScan(final String path) {
        if (!PathUtils.isLibraryPath(path)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> mountpoints = MediaPaths.getMountPoints();
                for (ScanListener listener : listeners) {
                    listener.onStart(mountpoints);
                }
                final int typeMask = fileIndex.fileTypeOf(path);
                final int limit = 100;
                int offset = 0;
                // Pages advance by the size of the previous page, giving offsets 0, 100, 200 and
                // so on. The loop ends on the first empty page.
                while (!stopped) {
                    List<MediaItem> files = fileIndex.listFilesOfType(typeMask,  offset, limit);
                    if (files.isEmpty()) {
                        Logger.e(TAG, "finish getMediaFiles!");
                        break;
                    }
                    for (MediaItem file : files) {
                        if (stopped) {
                            break;
                        }
                        for (ScanListener listener : listeners) {
                            listener.onItem(file);
                        }
                    }

                    offset += files.size();
                }
                // Listeners are told the scan finished even when it stopped early.
                for (ScanListener listener : listeners) {
                    listener.onFinished();
                }
            }
        }).start();

    }

    public void addListener(ScanListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScanListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
