package app.promo;

/** Usage of one storage volume, as the storage notification shows it. */
public class StorageItem {
    public boolean primary;
    public String path;
    public String name;
    public long usedBytes;
    public long totalBytes;
    public String usedText;
    public String totalText;
    public int usedKb;
    public int totalKb;
    public int percent;
    public String percentText;
}
