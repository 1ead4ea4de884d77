/*
 * Runs one auto-backup copy of a single type and reports its progress to AutoBackupManager and to
 * that type's listener. A CopyTask copies the sources into the target. Before copying it reports
 * state 10, creates the target directory, then reports state 12. Its progress updates go to the
 * type's listener. When it finishes, it records a BackupError if the copy failed and then reports
 * state 13 or 14.
 */
package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFileOps2;

import java.util.List;

/** One auto-backup run of a type: copies its folders to the target and reports the state to AutoBackupManager. */
public class BackupJob {

    private final CopyTask task;
    private final int type;
    /**
     * Volatile, so that other threads see the value written by the post-task listener.
     */
    private volatile BackupError error;

    public BackupJob(FileSystem fs, List<FileEntry4> sources, final FileEntry4 target, final boolean skipExisting, int type) {
        this.type = type;
        task = new CopyTask(fs, sources, target) {
            @Override
            public boolean execute() {
                setState(10);
                LocalFileOps2.createDirectory(target.getAbsolutePath(), true);
                setState(12);
                return super.execute();
            }
        };
        // Every conflict gets the same answer: skip when skipExisting is set, else overwrite.
        // all[0] is set to true with each answer.
        task.setConflictHandler((t, source, dest, all) -> {
            all[0] = true;
            return skipExisting ? CopyTask.SKIP : CopyTask.OVERWRITE;
        });
        task.addProgressListener(new BackupTaskStatus() {
            @Override
            public void onProgress(FileTask t, ProgressInfo p) {
                // The listener is looked up on each update, so one that registers or leaves
                // mid-run is honoured; null means no one is listening.
                BackupStateListener l = AutoBackupManager.getInstance().getTask(BackupJob.this.type);
                if (l != null) {
                    l.onStatusUpdate(p);
                }
            }
        });
        task.addPostTaskListener((t, success) -> {
            if (!success) {
                int code = t.getError().code;
                // Any other failure means the drive could not be written: the connection was lost.
                error = new BackupError(code == ErrorCodes.NO_SPACE ? 12 : code == ErrorCodes.CANCELLED ? 16 : 9,
                        t.getError().payload);
            }
            // The error is stored before state 14 is reported, so a listener that hears 14 can
            // already read getError.
            setState(success ? 13 : 14);
        });
    }

    /**
     * Records the state in the manager first, then tells the type's listener, if there is one,
     * with flag 0.
     */
    private void setState(int state) {
        AutoBackupManager.getInstance().setState(type, state);
        BackupStateListener l = AutoBackupManager.getInstance().getTask(type);
        if (l != null) {
            l.onFlagChanged(type, 0, state);
        }
    }

    public void start() {
        task.start();
    }

    public BackupTaskStatus.ProgressInfo getProgress() {
        return task.progress;
    }

    public BackupError getError() {
        return error;
    }

    public void cancel() {
        task.cancel();
    }
}
