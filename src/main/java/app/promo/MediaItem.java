package app.promo;

/** A node of a media scan: its name, the folders under it, its files and their total size. */
public class MediaItem {
    public final String name;
    public final ResultEntry[] folders;
    public final FileRecord[] files;
    public final long size;

    public MediaItem(String name, ResultEntry[] folders, FileRecord[] files, long size) {
        this.name = name;
        this.folders = folders;
        this.files = files;
        this.size = size;
    }
}
