package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.LocalFileEntry;

import java.io.File;

public class PictureFile extends LocalFileEntry {

    public PictureFile(FileEntry4 mediaFileEntry) {
        super(mediaFileEntry);
    }

    public PictureFile(File file) {
        super(file);
    }

    /**
     * Tags entries as picture-category paths; PictureMediaProvider.pathExists strips this prefix
     * back off.
     */
    @Override
    protected String getScheme() {
        return "pic://";
    }
}
