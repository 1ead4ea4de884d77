package app.promo;

/** A row that the file scanner keeps for a file or folder: its database id and path. */
public class BaseItem {
    protected final long id;
    protected String path;

    public BaseItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
