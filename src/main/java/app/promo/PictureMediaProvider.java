/*
 * Configures MediaStoreProvider to query external images, using the DATA column for file paths and
 * the bucket display name as the bucket column, with no selection filter, and wraps each result as
 * a PictureFile.
 */
package app.promo;

import android.provider.MediaStore;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.media.MediaStoreProvider;

import java.io.File;

public class PictureMediaProvider extends MediaStoreProvider {

    private static PictureMediaProvider instance;

    public static PictureMediaProvider getInstance() {
        if (instance == null) {
            instance = new PictureMediaProvider();
        }
        return instance;
    }

    private PictureMediaProvider() {
        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        dataColumn = MediaStore.Images.Media.DATA;
        bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
    }

    @Override
    protected FileEntry4 createFile(File file) {
        return new PictureFile(file);
    }

    @Override
    protected String getSelection() {
        return null;
    }

    public static boolean pathExists(String path) {

        String actualPath;
        // The bare scheme stands for the default picture folder.
        if (path.equals("pic://")) {
            actualPath = PathUtils.getDefaultPicturePath();
        } else if (path.startsWith("pic://")) {
            actualPath = path.substring(6);
        } else {
            return false;
        }

        File dir = new File(actualPath);
        return dir.exists();
    }
}
