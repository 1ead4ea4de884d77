package app.promo;

import com.ez.fs.FileLocation;

import java.io.File;

/** A folder shown under a path of its own (such as "appfolder://") while its files stay where they are. */
public class AppFolderPath extends FileLocation {
    public AppFolderPath() {
    }

    public AppFolderPath(File folder) {
        super(folder.getAbsolutePath());
    }

    public void setPath(String path) {
        this.path = path;
    }
}
