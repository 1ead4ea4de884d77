/*
 * Reloads the explorer page whose folder has changed. Each call posts to the main thread. When the
 * post runs, the folder is compared with the path of the explorer's current page, and only an
 * exact match triggers a forced refresh. The static list form maps each file to its parent folder,
 * so n changed files in one folder post n separate checks.
 */
package app.promo;

import android.os.Handler;
import android.os.Looper;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;

import java.util.List;

/**
 * Tells the explorer that files changed: the page showing their folder reloads.
 */
public class FileChangeNotifier {
    private static final FileChangeNotifier instance = new FileChangeNotifier();
    /**
     * Bound to the main looper, so callers on any thread reach the page on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FileChangeNotifier getInstance() {
        return instance;
    }

    public static void notifyChanged(List<FileEntry4> files) {
        for (FileEntry4 file : files) {
            instance.notifyChanged(PathUtils.getParentPath(file.getAbsolutePath()));
        }
    }

    /** The folder's content changed. */
    public void notifyChanged(final String folder) {
        handler.post(() -> {
            FileExplorerActivity explorer = FileExplorerActivity.getInstance();
            BasePage page = explorer == null ? null : explorer.getCurrentPage();
            // Exact string equality: a folder string that differs from page.getPath() only by a
            // trailing slash does not match.
            if (page != null && folder != null && folder.equals(page.getPath())) {
                page.refresh(true);
            }
        });
    }
}
