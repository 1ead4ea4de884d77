package app.promo;

/** Told of each file the new-file log records as created or modified. */
public interface FileListener {
    void onCreateLog(FileItem item);

    void onModifyLog(FileItem item);
}
