package com.ez.explorer.pop.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.CopyMoveConfirmDialog;
import com.ez.explorer.ui.dialog.InputDialog;
import com.ez.explorer.ui.dialog.TaskDialog;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import app.promo.BackupJob;
import app.promo.BackupTaskStatus;
import app.promo.CopyTask;
import app.promo.FileSystemRouter;
import app.promo.FileTask;
import app.promo.OverwriteDialog2;
import app.promo.PostTaskListener;
import app.promo.RecycleFailedDialog;
import app.promo.TaskStatusListener;

/**
 * Starts the file tasks (copy, move, delete) behind their confirm and progress dialogs.
 */
public final class FileTaskRunner {

    /** Gets the entries the task handled in full. */
    public interface TaskResultCallback {
        void onResult(List<FileEntry4> files);
    }

    private FileTaskRunner() {
    }

    public static CopyTask pasteFiles(Activity activity, List<FileEntry4> files, FileEntry4 dest, boolean cut) {
        return pasteFiles(activity, files, dest, cut, true);
    }

    /**
     * Copies or moves files into dest; with confirm, the confirm dialog comes first and the task
     * is only returned once started.
     */
    public static CopyTask pasteFiles(final Activity activity, final List<FileEntry4> files, final FileEntry4 dest,
                                      final boolean cut, boolean confirm) {
        if (files.isEmpty() || dest == null) {
            return null;
        }
        if (!confirm) {
            return startCopy(activity, files, dest, cut);
        }
        final CopyMoveConfirmDialog dialog = new CopyMoveConfirmDialog(activity, files, dest, !cut);
        dialog.setConfirmButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                startCopy(activity, files, dest, cut);
            }
        });
        dialog.setCancelButton(activity.getString(R.string.confirm_cancel), null);
        dialog.show();
        return null;
    }

    private static CopyTask startCopy(final Activity activity, List<FileEntry4> files, FileEntry4 dest, boolean cut) {
        CopyTask task = new CopyTask(FileSystem.getInstance(activity), files, dest);
        task.setMove(cut);
        task.setTitle(activity.getString(cut ? R.string.action_move : R.string.action_copy));
        task.setConflictHandler(new CopyTask.ConflictHandler() {
            @Override
            public int onConflict(CopyTask t, final File source, final File target, final boolean[] appliedToAll) {
                return askOverwrite(activity, source, target, appliedToAll);
            }
        });
        runWithDialog(activity, task, null, null, task.getDoneFiles());
        return task;
    }

    /** Blocks the task thread until the user picks an OverwriteDialog2 action. */
    static int askOverwrite(final Activity activity, final File source, final File target, final boolean[] appliedToAll) {
        final int[] choice = {OverwriteDialog2.ACTION_CANCEL};
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new OverwriteDialog2(activity, new LocalFile(source), new LocalFile(target), new OverwriteDialog2.ChoiceListener() {
                    @Override
                    public void onChoice(int c, boolean all) {
                        choice[0] = c;
                        appliedToAll[0] = all;
                        latch.countDown();
                    }
                }, true, true, source.isFile() && target.length() < source.length()).show();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return choice[0];
    }

    /** Shows the task's progress dialog, refreshes the page when it ends, then starts it. */
    private static void runWithDialog(final Activity activity, final FileTask task, TaskStatusListener listener,
                                      final TaskResultCallback callback, final List<FileEntry4> done) {
        if (listener != null) {
            task.addStatusListener(listener);
        }
        task.addPostTaskListener(new PostTaskListener() {
            @Override
            public void onPostTask(FileTask t, final boolean success) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(done);
                        }
                        if (activity instanceof FileExplorerActivity) {
                            ((FileExplorerActivity) activity).refresh();
                        }
                    }
                });
            }
        });
        showNotification(activity, task);
        new TaskDialog(activity, task.getName(), task).show();
        task.start();
    }

    /** Shows the task's progress notification until it ends. */
    public static void showNotification(Context context, FileTask task) {
        final TaskNotification notification = new TaskNotification(context, false);
        notification.setIcon(R.drawable.notification_eslogo);
        notification.setTitle(task.getName());
        task.addProgressListener(new BackupTaskStatus() {
            @Override
            public void onProgress(FileTask t, ProgressInfo p) {
                if (p.total > 0) {
                    notification.setMax(100);
                    notification.setContentText2(p.path != null ? PathUtils.getFileName(p.path) : t.getName());
                    notification.setProgress((int) (p.done * 100 / p.total));
                }
            }
        });
        task.addPostTaskListener(new PostTaskListener() {
            @Override
            public void onPostTask(FileTask t, boolean success) {
                notification.cancel();
            }
        });
        notification.show();
    }

    /**
     * Asks to delete the files (with title as the message when given), then deletes them with a
     * progress dialog.
     */
    public static void confirmDelete(final Activity activity, final List<FileEntry4> files, String title,
                                     final TaskStatusListener listener, final TaskResultCallback callback) {
        confirmDelete(activity, files, title, listener, callback, true);
    }

    /** As above; with recycle, local files go into their storage's recycle bin (the bin's own files go for good). */
    private static void confirmDelete(final Activity activity, final List<FileEntry4> files, String title,
                                      final TaskStatusListener listener, final TaskResultCallback callback, final boolean recycle) {
        if (files.isEmpty()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setTitle(R.string.action_delete);
        dialog.setMessage(title != null ? title : files.size() == 1
                ? MessageFormat.format(activity.getString(R.string.delete_confirm_message), files.get(0).getName())
                : MessageFormat.format(activity.getString(R.string.delete_confirm_message_multi), files.size()));
        dialog.setConfirmButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                DeleteTask task = new DeleteTask(files);
                task.recycler = recycle ? activity : null;
                task.setTitle(activity.getString(R.string.action_delete));
                runWithDialog(activity, task, listener, callback, task.done);
            }
        });
        dialog.setCancelButton(activity.getString(R.string.confirm_cancel), null);
        dialog.show();
    }


    /** Asks a name, then makes a new folder (or empty file) in dir and refreshes the page. */
    public static void showCreateDialog(final Activity activity, final String dir, final boolean folder) {
        InputDialog dialog = new InputDialog(activity,
                activity.getString(folder ? R.string.action_new_folder : R.string.action_new_file),
                activity.getString(folder ? R.string.new_folder_name : R.string.new_file_name));
        dialog.setConfirmListener(new InputDialog.Validator() {
            @Override
            public boolean validate(String name) {
                if (PathUtils.isSmbPath(dir)) {
                    return onShare(activity, (dir.endsWith("/") ? dir : dir + "/") + name, null, folder);
                }
                File f = new File(PathUtils.toLocalPath(dir), name);
                if (f.exists()) {
                    ToastUtils.show(activity, R.string.msg_name_exists, Toast.LENGTH_SHORT);
                    return false;
                }
                boolean made;
                try {
                    made = folder ? f.mkdir() : f.createNewFile();
                } catch (java.io.IOException e) {
                    made = false;
                }
                return finish(activity, made);
            }
        });
        dialog.show();
    }

    /** Asks a new name for the entry (OK only once it differs) and renames it in place. */
    public static void showRenameDialog(final Activity activity, final FileEntry4 entry) {
        InputDialog dialog = new InputDialog(activity, activity.getString(R.string.action_rename), entry.getName());
        dialog.setTrackInput(true);
        dialog.setConfirmListener(new InputDialog.Validator() {
            @Override
            public boolean validate(String name) {
                if (PathUtils.isSmbPath(entry.getAbsolutePath())) {
                    return onShare(activity, PathUtils.getParentPath(entry.getAbsolutePath()) + "/" + name, entry.getAbsolutePath(), false);
                }
                File src = new File(entry.getAbsolutePath());
                File target = new File(src.getParentFile(), name);
                if (target.exists()) {
                    ToastUtils.show(activity, R.string.msg_name_exists, Toast.LENGTH_SHORT);
                    return false;
                }
                return finish(activity, src.renameTo(target));
            }
        });
        dialog.show();
    }

    /** New (from null) or Rename (from the entry's path) on an SMB share, through FileSystemRouter. */
    private static boolean onShare(Activity activity, String path, String from, boolean folder) {
        boolean done;
        try {
            if (FileSystemRouter.exists(path)) {
                ToastUtils.show(activity, R.string.msg_name_exists, Toast.LENGTH_SHORT);
                return false;
            }
            done = from == null ? FileSystemRouter.createFile(path, folder) : FileSystemRouter.renameFile(from, path);
        } catch (Exception e) {
            done = false;
        }
        return finish(activity, done);
    }

    private static boolean finish(Activity activity, boolean done) {
        if (!done) {
            ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
        } else if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).refresh();
        }
        return done;
    }

    /** The distinct extensions of the files, joined by commas, for the operation log. */
    public static String describeFiles(List<FileEntry4> files) {
        TreeSet<String> exts = new TreeSet<>();
        for (FileEntry4 f : files) {
            String ext = PathUtils.getExtension(f.getName());
            exts.add(ext == null || ext.isEmpty() ? "-" : ext.toLowerCase());
        }
        StringBuilder sb = new StringBuilder();
        for (String e : exts) {
            sb.append(sb.length() > 0 ? "," : "").append(e);
        }
        return sb.toString();
    }

    public static void logOperation(String op, String path, String filter, boolean success, long size, int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("path", path).put("filter", filter).put("success", success).put("size", size).put("code", code);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().report("file_op_" + op, data);
    }

    /** Deletes entries and their contents (an SMB share's through FileSystemRouter); with a recycler, local ones go into the recycle bin. */
    public static class DeleteTask extends FileTask {
        private final List<FileEntry4> files;
        final List<FileEntry4> done = new ArrayList<>();

        DeleteTask(List<FileEntry4> files) {
            this.files = new ArrayList<>(files);
        }

        @Override
        public boolean execute() {
            state.phase = 2;
            state.total = files.size();
            for (FileEntry4 f : files) {
                if (isCancelled()) {
                    return false;
                }
                state.path = f.getAbsolutePath();
                boolean binned = recycler != null && PathUtils.isLocalPath(state.path) && !PathUtils.isInRecycleBin(state.path);
                if (binned && !toRecycleBin(new File(state.path)) && askRecycleFailed(f) == 3) {
                    cancel();
                    return false;
                }
                if (PathUtils.isSmbPath(state.path) ? FileSystemRouter.deleteFile(recycler, state.path)
                        : keepSpecial ? deleteKeeping(new File(state.path)) : CopyTask.deleteTree(new File(state.path))) {
                    done.add(f);
                }
                state.done++;
                notifyState(state);
            }
            return done.size() == files.size();
        }
        boolean keepSpecial;
        /** Set: local files go into the recycle bin, asking on this screen when one can't. */
        Activity recycler;
        private int recycleChoice = -1;

        /** Moves the file to the same place below its storage's ".recycle" folder (FileOperations restores it); an older copy there gives way. */
        public static boolean toRecycleBin(File f) {
            String root = PathUtils.getStorageRootPath(f.getPath());
            if (root == null) {
                return false;
            }
            File target = new File(root + "/.recycle" + f.getPath().substring(root.length()));
            target.getParentFile().mkdirs();
            return CopyTask.deleteTree(target) && f.renameTo(target);
        }

        /** Blocks the task thread until RecycleFailedDialog decides (3 stops; else the file is deleted for good). */
        int askRecycleFailed(final FileEntry4 f) {
            if (recycleChoice >= 0) {
                return recycleChoice;
            }
            final int[] choice = {3};
            final CountDownLatch latch = new CountDownLatch(1);
            recycler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new RecycleFailedDialog(recycler, f, new RecycleFailedDialog.DecisionListener() {
                        @Override
                        public void onDecision(int decision, boolean applyToAll) {
                            choice[0] = decision;
                            recycleChoice = applyToAll ? decision : -1;
                            latch.countDown();
                        }
                    }).show();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return choice[0];
        }

        /** Deletes the tree but its system, cache and temp files (FileScanTask.specialKind). */
        static boolean deleteKeeping(File f) {
            if (app.promo.FileScanTask.specialKind(f.getPath()) != 0) {
                return false;
            }
            File[] children = f.isDirectory() ? f.listFiles() : null;
            if (children != null) {
                for (File c : children) {
                    deleteKeeping(c);
                }
            }
            return f.delete() || !f.exists();
        }
    }

    /** Starts backing files up into dest in the background; with skipExisting, names already there are left. */
    public static BackupJob startBackup(android.content.Context context, List<FileEntry4> files, FileEntry4 dest,
                                        boolean skipExisting, int type) {
        BackupJob job = new BackupJob(FileSystem.getInstance(context), files, dest, skipExisting, type);
        job.start();
        return job;
    }

    // cloud (area cloud): share a file through a cloud link; the cloud login
    public static void shareToPcs(Activity activity, String path, DialogInterface.OnDismissListener dismissListener) {
        new com.ez.explorer.ui.dialog.CloudShareDialog(activity, path, dismissListener).startShare();
    }

    public static void requestPcsLogin(Activity activity, com.ez.explorer.ui.pcs.PcsLoginDialog.LoginCallback callback) {
        com.ez.explorer.ui.pcs.PcsLoginDialog dialog = new com.ez.explorer.ui.pcs.PcsLoginDialog(activity);
        dialog.setListener(callback);
        dialog.show();
    }

    // scene hosts (analysis lists, disk usage): the delete of a screen that hosts scenes, for good (they free space)
    public static void deleteFiles(app.promo.SceneHost host, List<FileEntry4> files, String title, TaskResultCallback callback) {
        confirmDelete(host.getActivity(), files, title, null, callback, false);
    }

    // remnant folders (RemnantFolderDialog, already confirmed): deleted behind the progress dialog, keepSpecial
    // leaves their system, cache and temp files, recycle moves them into the recycle bin; the other flags are the callers' (progress, no confirm, refresh)
    public static void deleteFiles(app.promo.SceneHost host, List<FileEntry4> files, boolean progress, boolean confirm,
                                   TaskStatusListener listener, boolean refresh, boolean keepSpecial, boolean recycle) {
        DeleteTask task = new DeleteTask(files);
        task.keepSpecial = keepSpecial;
        task.recycler = recycle ? host.getActivity() : null;
        task.setTitle(host.getActivity().getString(R.string.action_delete));
        runWithDialog(host.getActivity(), task, listener, null, task.done);
    }

    // disk usage: delete asks first, the listener hears the task and the callback gets the files deleted
    public static void delete(app.promo.SceneHost host, List<FileEntry4> files, TaskStatusListener listener,
                              TaskResultCallback callback) {
        confirmDelete(host.getActivity(), files, null, listener, callback, false);
    }
}
