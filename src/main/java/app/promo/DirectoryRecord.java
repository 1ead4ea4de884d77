package app.promo;

/** A sub-folder met by the scan, by its path (ending in "/"). */
public class DirectoryRecord {
    public final String path;

    public DirectoryRecord(String path) {
        this.path = path;
    }
}
