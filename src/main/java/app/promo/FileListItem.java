package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

/** A file row of a FileList: its entry and the name it shows. */
public class FileListItem implements ListItem {
    private final FileEntry4 file;
    private String name;

    public FileListItem(FileList list, FileSystem fileSystem, FileEntry4 file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileEntry4 getFile() {
        return file;
    }

    @Override
    public String getPath() {
        return file.getPath();
    }
}
