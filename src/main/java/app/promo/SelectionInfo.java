package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.List;

/** What the file toolbar acts on: the folder (mode 0), one selected file (1) or several (2). */
public class SelectionInfo {
    public final int mode;
    /** The one selected file is still there. */
    public boolean singleExtraAllowed;
    public boolean multiExtraAllowed;
    /** The "more" list has items for this mode. */
    public boolean extraAvailable = true;
    /** A folder of this device, where all file actions work. */
    public boolean extraSupported;
    /** A page that no file action may target (home, search, categories...). */
    public boolean excluded;
    /** A selected file that may not be changed. */
    public boolean locked;

    public SelectionInfo(String path, List<FileEntry4> files) {
        mode = files == null || files.isEmpty() ? 0 : files.size() == 1 ? 1 : 2;
        extraSupported = PathUtils.isLocalPath(path);
        excluded = PathUtils.isRestrictedPath(path);
        if (mode == 1)
            singleExtraAllowed = new File(files.get(0).getAbsolutePath()).exists();
        if (mode == 2)
            multiExtraAllowed = true;
        for (int i = 0; files != null && i < files.size(); i++) {
            locked |= !new File(files.get(i).getAbsolutePath()).canWrite();
        }
    }
}
