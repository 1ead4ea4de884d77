package app.promo;

/** Told of each file the new-file log records as created or modified, and of each file the scan adds or removes. */
public interface FileListener {
    default void onCreateLog(FileItem item) {
    }

    default void onModifyLog(FileItem item) {
    }

    default void onFileAdded(ScanItem item) {
    }

    default void onFileRemoved(ScanItem item) {
    }

    /** A file the watcher saw created (or first written) and whose size then settled. */
    default void onCreated(ScanItem item) {
    }

    default void onModified(ScanItem item) {
    }
}
