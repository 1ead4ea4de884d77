/*
 * Wraps a DeviceScanner and starts it in the constructor. Listener turns the scanner's callbacks
 * into search-named ones through final overrides, so subclasses implement only the new names.
 * Because the scanner reports the start synchronously, onSearchStarted runs before this
 * constructor returns.
 */
package app.promo;

/**
 * A DeviceScanner that starts searching when made, for the home device card.
 */
public class DeviceSearcher {
    /**
     * The final overrides keep subclasses from bypassing the forwarding; onDeviceRemoved stays
     * optional, like onDeviceLost.
     */
    public abstract static class Listener extends DeviceScanner.ScanListener {
        public abstract void onDeviceAdded(DlnaDevice device);

        public void onDeviceRemoved(DlnaDevice device) {
        }

        public abstract void onSearchStarted();

        public abstract void onSearchFinished();

        @Override
        public final void onDeviceFound(DlnaDevice device) {
            onDeviceAdded(device);
        }

        @Override
        public final void onDeviceLost(DlnaDevice device) {
            onDeviceRemoved(device);
        }

        @Override
        public final void onScanStarted() {
            onSearchStarted();
        }

        @Override
        public final void onScanFinished() {
            onSearchFinished();
        }
    }

    private final DeviceScanner scanner;

    public DeviceSearcher(Listener listener) {
        scanner = new DeviceScanner(listener);
        scanner.start();
    }

    public void stopSearch() {
        // Only sets the scanner's stop flag; a search already running still finishes, but its
        // posted results are dropped.
        scanner.stop();
    }
}
