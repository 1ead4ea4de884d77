package com.ez.fs.impl.local;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.permission.runtime.PermissionListener;
import com.permission.runtime.PermissionRequester;

import java.io.File;
import java.io.OutputStream;

/** Writing to local storage: output streams and the storage-permission gate before a write. */
public class LocalFileOps {

    public static OutputStream openOutputStream(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return LocalFileCopier.openOutputStream(path);
    }

    /**
     * Runs task once the app may write into folder: storage permission is asked for first (from an
     * Activity), then the folder (or the nearest existing parent) must be writable; otherwise a
     * toast tells the user and the task does not run.
     */
    public static void checkPermission(String tag, final Context context, final String folder, final Runnable task) {
        if (!(context instanceof Activity)) {
            runIfWritable(context, folder, task);
            return;
        }
        PermissionRequester.Companion.with((Activity) context)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        runIfWritable(context, folder, task);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show(context, R.string.no_permission_for_folder, Toast.LENGTH_SHORT);
                    }
                });
    }

    public static void runAfterPermissionCheck(String tag, Activity activity, String folder, Runnable task) {
        checkPermission(tag, activity, folder, task);
    }

    public static void execute(String tag, Activity activity, String folder, Runnable task) {
        checkPermission(tag, activity, folder, task);
    }

    private static void runIfWritable(Context context, String folder, Runnable task) {
        File f = new File(PathUtils.toLocalPath(folder));
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f != null && f.canWrite()) {
            task.run();
        } else {
            ToastUtils.show(context, R.string.no_permission_for_folder, Toast.LENGTH_SHORT);
        }
    }

    public static void requestAccess(String tag, Activity activity, String folder, Runnable task) {
        checkPermission(tag, activity, folder, task);
    }
}
