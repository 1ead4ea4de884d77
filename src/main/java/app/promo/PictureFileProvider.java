package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

public class PictureFileProvider extends CategoryFileProvider {

    private static PictureFileProvider instance;

    /**
     * Lazily created without locking; it wraps each local file as a PictureFile.
     */
    public static PictureFileProvider getInstance() {
        if (instance == null) {
            instance = new PictureFileProvider();
        }
        return instance;
    }

    private PictureFileProvider() {
        super(1);
    }

    @Override
    protected FileEntry4 createFile(LocalFile localFile) {
        return new PictureFile(localFile);
    }
}
