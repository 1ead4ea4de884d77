package app.promo;

import com.ez.fs.EntryType;
import com.ez.fs.FileLocation;

import java.io.File;

/** A folder listed under one path (such as "appfolder://") whose files live at another. */
public class AppFolderPath extends FileLocation {
    public AppFolderPath() {
    }

    public AppFolderPath(File folder) {
        super(folder.getAbsolutePath());
        type = EntryType.FOLDER;
    }

    /** Sets the listed path; the real (absolute) path stays. */
    public void setPath(String path) {
        if (absolutePath == null) {
            absolutePath = path;
        }
        this.path = path;
        name = null;
    }
}
