package app.promo;

import android.os.Handler;
import android.os.Looper;

import com.ez.dlna.core.DlnaCore;
import com.ez.explorer.dlna.DlnaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN for devices on a worker thread and tells the listener, on the main thread,
 * of each device found or lost and of the search's start and end.
 */
public class DeviceScanner {
    public abstract static class ScanListener {
        public abstract void onDeviceFound(DlnaDevice device);

        public void onDeviceLost(DlnaDevice device) {
        }

        public abstract void onScanStarted();

        public abstract void onScanFinished();
    }

    private final ScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DlnaDevice> shown = new ArrayList<>();
    private boolean stopped;

    public DeviceScanner(ScanListener listener) {
        this.listener = listener;
        DlnaManager.getInstance(); // listens before the first search: the first device found becomes the current one
    }

    public void start() {
        stopped = false;
        search(false);
    }

    public void stop() {
        stopped = true;
    }

    /** fresh: the devices shown so far are forgotten (the caller cleared its list). */
    public void search(boolean fresh) {
        if (fresh) {
            shown.clear();
        }
        listener.onScanStarted();
        new Thread(() -> {
            final List<DlnaDevice> found = DlnaCore.getInstance().search();
            handler.post(() -> {
                if (stopped) {
                    return;
                }
                for (DlnaDevice device : new ArrayList<>(shown)) {
                    if (!found.contains(device)) {
                        shown.remove(device);
                        listener.onDeviceLost(device);
                    }
                }
                for (DlnaDevice device : found) {
                    if (!shown.contains(device)) {
                        shown.add(device);
                    }
                    listener.onDeviceFound(device);
                }
                listener.onScanFinished();
            });
        }).start();
    }
}
