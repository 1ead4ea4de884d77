package app.promo;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one category (1 image, 2 audio, 3 video, 4 document, 5 archive, 6 apk) on the
 * storage volumes, scanned once and then read from a cache file while a rescan runs.
 */
public class CategoryFileProvider extends FileListCache {
    private final int category;

    public CategoryFileProvider(int category) {
        this.category = category;
    }

    @Override
    public synchronized List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) {
        List<FileEntry4> found = super.listFiles(entry, filter, params);
        List<FileEntry4> result = new ArrayList<>();
        if (found != null) {
            for (FileEntry4 f : found) {
                FileEntry4 file = createFile(new LocalFile(new File(f.getAbsolutePath())));
                if (filter == null || filter.accept(file)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    protected FileEntry4 createFile(LocalFile localFile) {
        return localFile;
    }

    @Override
    protected boolean isActiveView() {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        BasePage page = activity == null ? null : activity.getCurrentPage();
        return page != null && page.getFileSource() == this;
    }

    /** Pages show no progress of the rescan; they refresh when it finds a change. */
    @Override
    protected void setLoading(boolean loading) {
    }

    @Override
    protected String getCachePath() {
        return new File(FileExplorerApplication.getAppContext().getCacheDir(), "category_" + category).getPath();
    }

    @Override
    protected String getCategory() {
        return String.valueOf(category);
    }
}
