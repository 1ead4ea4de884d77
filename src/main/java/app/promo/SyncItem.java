package app.promo;

/** A file to mirror: its source path (any FileSystem path) and the name it gets under the sync root. */
public class SyncItem {
    public final String path;
    public final String name;

    public SyncItem(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
