package app.promo;

import java.util.List;

/** Told of a folder scan: its roots, each folder's summary as it is read, and the end. */
public interface ScanListener {
    default void onScanStarted(List<String> scanRoots) {
    }

    default void onDirectoryScanned(FileSummary fileSummary) {
    }

    default void onScanFinished() {
    }

    default void onStart(List<String> scanRoots) {
    }

    default void onItem(MediaItem item) {
    }

    default void onFinished() {
    }
}
