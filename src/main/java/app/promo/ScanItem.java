package app.promo;

/** A file found by the file scan: its group (the app folder it is in) and whether its folder is logged. */
public class ScanItem extends FileItem {
    protected String groupName;
    protected boolean logPath;
    protected String mimeType;

    public ScanItem(long id, String path, String name, long lastModified, long size) {
        super(id, path, name, lastModified, size);
    }

    public String getGroupName() {
        return groupName;
    }

    /** The MIME type the system gave the file, or null to go by its name. */
    public String getMimeType() {
        return mimeType;
    }

    public int getCategory() {
        return category;
    }

    public boolean isLogPath() {
        return logPath;
    }

    /** The size seen when the change was reported; the file is logged once its size stays. */
    private long lastSize;

    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }
}
