package app.promo;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.fs.FileEntry;

/** Sizes of the icons that lists show for files. */
public class FileIconResolver {

    /** Thumbnails are made 64dp square. */
    public static int getThumbnailSize(FileEntry entry) {
        return (int) (64 * FileExplorerApplication.getAppContext().getResources().getDisplayMetrics().density);
    }
}
