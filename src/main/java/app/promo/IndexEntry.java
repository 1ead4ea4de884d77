package app.promo;

/** A folder index entry of NTFS: the MFT record of the file and its $FILE_NAME key. */
public class IndexEntry {
    public final long fileReference;
    public final String name;
    public final boolean directory;
    public final long size;

    public IndexEntry(long fileReference, String name, boolean directory, long size) {
        this.fileReference = fileReference;
        this.name = name;
        this.directory = directory;
        this.size = size;
    }
}
