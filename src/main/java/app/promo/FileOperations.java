package app.promo;

import android.app.Activity;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recycle bin steps: a recycled file lies at the same place below a ".recycle" folder as it did
 * below that folder's parent, and goes back there on restore.
 */
public class FileOperations {
    private static final String BIN = "/.recycle";

    /** Where a recycled path came from, or null when it is not in a bin. */
    static String originalPath(String path) {
        int i = path.indexOf(BIN + "/");
        return i < 0 ? null : path.substring(0, i) + path.substring(i + BIN.length());
    }

    public static FileTask restore(Activity activity, List<FileEntry4> files, TaskStatusListener listener) {
        final List<String> paths = new ArrayList<>();
        for (FileEntry4 f : files) {
            paths.add(f.getAbsolutePath());
        }
        FileTask task = new FileTask() {
            @Override
            public boolean execute() {
                boolean ok = true;
                for (String p : paths) {
                    String back = originalPath(p);
                    File target = back == null ? null : new File(back);
                    if (target == null || target.exists()) {
                        ok = false;
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    ok &= new File(p).renameTo(target);
                }
                return ok;
            }
        };
        task.addStatusListener(listener);
        task.start();
        return task;
    }

    /** Restores the entries a property scan was made over. */
    public static FileTask restoreTask(Activity activity, FileScanTask scan, TaskStatusListener listener) {
        List<FileEntry4> files = new ArrayList<>();
        for (FileScanTask.ScanNode n : scan.getNodes()) {
            files.add(n.file);
        }
        return restore(activity, files, listener);
    }

    /** Empties the bin folder that path lies in. */
    public static void clearRecycleBin(Activity activity, String path) {
        if (!PathUtils.isRecyclePath(path)) {
            return;
        }
        String local = PathUtils.toLocalPath(path);
        File[] items = new File(local.substring(0, local.indexOf(BIN) + BIN.length())).listFiles();
        for (File f : items == null ? new File[0] : items) {
            CopyTask.deleteTree(f);
        }
    }
}
