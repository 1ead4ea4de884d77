package app.promo;

/** Told of the file system's changes: single events, batches and monitor status. */
public interface FileEventListener {
    void onBatch(BatchEvent batch);

    void onEvent(FileEvent event);

    void onStatus(StatusEvent event);
}
