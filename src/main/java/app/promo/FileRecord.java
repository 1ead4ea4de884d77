package app.promo;

/** An indexed file: path, size and time. */
public class FileRecord {
    public final String path;
    public final long size;
    public final long lastModified;

    public FileRecord(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }
}
