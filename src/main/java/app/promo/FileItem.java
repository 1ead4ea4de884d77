package app.promo;

import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

/**
 * A file row of the new-file log: name, time and size, the kind of file (1 image, 2 audio,
 * 3 video, 4 text, 5 zip, 6 apk, 7 encrypted, 100 other), its category and the app folder
 * (source) it appeared in.
 */
public class FileItem extends BaseItem {
    /** The entry behind this row, when the row stands for a scan root. */
    public FileEntry4 file;
    protected final String name;
    protected final long lastModified;
    protected final long size;
    protected int fileType;
    protected int category;
    protected String sourceName;
    protected String packageName;
    private Integer format;

    public FileItem(long id, String path, String name, long lastModified, long size) {
        super(id, path);
        this.name = name;
        this.lastModified = lastModified;
        this.size = size;
        this.category = this.fileType = name == null ? 0 : com.ez.explorer.pop.app.log.LogManager.kindOf(name);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /** The content format (AudioUtils.FORMAT_*) read from the file's first bytes; -1 if unknown. */
    public int getFormat() {
        if (format == null) {
            format = path == null ? -1 : AudioUtils.detectFormat(path);
        }
        return format;
    }

    /** The app that wrote the file (its package), else the folder it was written into. */
    public String getSourceName() {
        return sourceName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Identifies the file across scans: its path, or its row id when the path is unknown. */
    public String getKey() {
        return path != null ? path : String.valueOf(id);
    }

    public String getLogText() {
        return name + " (" + FileSizeFormatter.formatSize(size) + ", type " + fileType + ", category " + category
                + ") " + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileItem && getKey().equals(((FileItem) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
