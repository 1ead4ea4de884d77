/*
 * Runs scheduled automatic backups for four media types (1 image, 2 video, 3 audio, 4 folder) on a
 * dedicated background Handler thread. schedule() posts one delayed message per type, spacing runs
 * at least two hours after the stored last-run time. handleMessage() builds the destination path,
 * starts a BackupJob through FileTaskRunner, records the run time and schedules the next run.
 * Listeners, states and running jobs sit in three maps, each guarded by its own monitor, so
 * callers can query progress, errors and state from any thread.
 */
package app.promo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFileOps2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBackupManager implements Handler.Callback {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly constructed
     * instance.
     */
    private static volatile AutoBackupManager instance;

    private Handler handler;
    /**
     * Listeners keyed by backup type, guarded by lock; put, remove and get only store and return
     * them.
     */
    private final Map<Integer, BackupStateListener> tasks = new HashMap<>();
    /**
     * Latest BackupJob started for each type, guarded by synchronizing on this map itself; an
     * entry is replaced only when a new job starts, or removed by stop().
     */
    private final Map<Integer, BackupJob> runningJobs = new HashMap<>();
    /**
     * In-memory copy of each type's state, guarded by its own monitor; setState also persists it
     * to AppSettings2.
     */
    private final Map<Integer, Integer> states = new HashMap<>();
    private final Object lock = new Object();

    /**
     * Starts the "auto-back-up" thread at maximum priority; every handleMessage call, and so every
     * backup start, runs on its looper.
     */
    private AutoBackupManager() {
        HandlerThread handlerThread = new HandlerThread("auto-back-up");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public static AutoBackupManager getInstance() {
        if (instance == null) {
            synchronized (AutoBackupManager.class) {
                if (instance == null) {
                    instance = new AutoBackupManager();
                }
            }
        }
        return instance;
    }

    public void putTask(int type, BackupStateListener l) {
        synchronized (lock) {
            tasks.put(type, l);
        }
    }

    public void removeTask(int type) {
        synchronized (lock) {
            if (tasks.containsKey(type)) {
                tasks.remove(type);
            }
        }
    }

    public BackupStateListener getTask(int type) {
        synchronized (lock) {
            if (tasks.containsKey(type)) {
                return tasks.get(type);
            }
            return null;
        }
    }

    /**
     * Returns -1 for a type whose state was never set in this process, even if AppSettings2 holds
     * a persisted value.
     */
    public int getState(int type) {
        synchronized (states) {
            if (states.containsKey(type)) {
                return states.get(type);
            }
            return -1;
        }
    }

    /**
     * The persistent write happens after the lock is released, so a concurrent reader can briefly
     * see the new in-memory state before it is saved.
     */
    public void setState(int type, int state) {
        synchronized (states) {
            states.put(type, state);
        }
        AppSettings2.getInstance().setBackupState(type, state);
    }

    /**
     * Despite its name, returns the progress of the type's recorded job, or null when no job is
     * recorded.
     */
    public BackupTaskStatus.ProgressInfo getSettings(int type) {
        synchronized (runningJobs) {
            if (runningJobs.containsKey(type)) {
                BackupJob job = runningJobs.get(type);
                return job.getProgress();
            }
            return null;
        }
    }

    /**
     * Despite its name, returns the recorded job's BackupError, or null when no job is recorded;
     * resumeStalled relies on this.
     */
    public BackupError getConfig(int type) {
        synchronized (runningJobs) {
            if (runningJobs.containsKey(type)) {
                BackupJob job = runningJobs.get(type);
                return job.getError();
            }
            return null;
        }
    }

    /**
     * Each enabled type is scheduled with the normal two-hour spacing, not immediately.
     */
    public void scheduleAll() {
        schedule(1, false);
        schedule(2, false);
        schedule(3, false);
        schedule(4, false);
    }

    /**
     * Types that are disabled or unknown return here, so the default branch below, with what = -1,
     * is never used to post a message.
     */
    public void schedule(int type, boolean immediately) {
        if (!isEnabled(type)) {
            return;
        }
        long delayMillis = 0;
        int what = -1;
        long lastRun = 0;
        switch (type) {
            case 1:
                lastRun = AppSettings2.getInstance().getLastImageBackupTime();
                what = 1;
                // The previous time is read first, and the current time is stored at scheduling
                // as well as when the backup runs.
                AppSettings2.getInstance().setLastImageBackupTime(System.currentTimeMillis());
                break;
            case 2:
                lastRun = AppSettings2.getInstance().getLastVideoBackupTime();
                what = 2;
                AppSettings2.getInstance().setLastVideoBackupTime(System.currentTimeMillis());
                break;
            case 3:
                lastRun = AppSettings2.getInstance().getLastAudioBackupTime();
                what = 3;
                AppSettings2.getInstance().setLastAudioBackupTime(System.currentTimeMillis());
                break;
            case 4:
                lastRun = AppSettings2.getInstance().getLastFolderBackupTime();
                what = 4;
                AppSettings2.getInstance().setLastFolderBackupTime(System.currentTimeMillis());
                break;
            default:
                break;
        }
        long currentTime = System.currentTimeMillis();
        if (!immediately) {
            long diffTime = currentTime - lastRun;
            // The threshold is 7,200,000 ms. Example: last run 30 minutes ago gives diffTime
            // 1,800,000 and delayMillis 5,400,000, so the run happens 90 minutes from now;
            // anything two or more hours ago runs with no delay.
            if (diffTime < 60 * 60 * 1000 * 2) {
                delayMillis = 60 * 60 * 1000 * 2 - diffTime;
            }
        }
        // Dropping any pending message for this type keeps at most one queued run per type, so
        // repeated schedule calls do not stack backups.
        handler.removeMessages(what);
        Message message = handler.obtainMessage(what);
        handler.sendMessageDelayed(message, delayMillis);
    }

    private boolean isEnabled(int type) {
        AppSettings2 settings = AppSettings2.getInstance();
        switch (type) {
            case 1:
                return settings.isImageBackupEnabled();
            case 2:
                return settings.isVideoBackupEnabled();
            case 3:
                return settings.isAudioBackupEnabled();
            case 4:
                return settings.isFolderBackupEnabled();
            default:
                return false;
        }
    }

    /**
     * Runs on the backup thread: resolves the destination folder, starts the job, stores the run
     * time, then schedules the next run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Context context = FileExplorerApplication.getInstance();
        int type;
        switch (msg.what) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        String backupPath = getBackupPath(context, type);
        runBackup(context, type, backupPath);
        setLastRunTime(type, System.currentTimeMillis());
        // Because the last-run time was just set to now, diffTime is about zero and the next run
        // lands roughly two hours later.
        schedule(type, false);
        // Returning false reports the message as not handled by this callback.
        return false;
    }

    private void setLastRunTime(int type, long time) {
        AppSettings2 settings = AppSettings2.getInstance();
        switch (type) {
            case 1:
                settings.setLastImageBackupTime(time);
                break;
            case 2:
                settings.setLastVideoBackupTime(time);
                break;
            case 3:
                settings.setLastAudioBackupTime(time);
                break;
            case 4:
                settings.setLastFolderBackupTime(time);
                break;
            default:
                break;
        }
    }

    /**
     * Gathers the configured folders for the type from AutoBackupDb and starts one backup job
     * covering all of them into the type's destination folder.
     */
    private void runBackup(Context context, int type, String path) {
        ArrayList<FileEntry4> fileList = new ArrayList<>();
        AutoBackupDb db = AutoBackupDb.getInstance(context);
        ArrayList<BackupFolder> folders = db.getFolders(type);
        for (int i = 0; i < folders.size(); i++) {
            BackupFolder folder = folders.get(i);
            FileEntry4 entry = LocalFileOps2.getLocalEntry(folder.path);
            fileList.add(entry);
        }
        // With no configured folders, no job starts and any earlier job entry for this type stays
        // in runningJobs.
        if (fileList.size() <= 0) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        FileEntry4 backupDir = settings.getBackupDirectory(context);
        if (backupDir == null) {
            return;
        }
        // Joined by plain concatenation, so no separator is added between the backup directory and
        // the relative path.
        String targetPath = backupDir.getPath().concat(path);
        FileEntry4 targetDir = FileSystem.getEntryForPath(targetPath);
        BackupJob job = FileTaskRunner.startBackup(context, fileList, targetDir, true, type);
        // Replaces any previous job for this type, so progress and error queries always reflect
        // the newest job.
        synchronized (runningJobs) {
            runningJobs.put(type, job);
        }
    }

    /**
     * Removes the job before cancelling it, so later progress or error queries for the type return
     * null.
     */
    public void stop(int type) {
        synchronized (runningJobs) {
            BackupJob job = runningJobs.remove(type);
            if (job != null) {
                job.cancel();
            }
        }
    }

    /**
     * After cancelling, schedule with immediately = true posts a run with zero delay, but only if
     * the type is still enabled.
     */
    public void cancelRunning(int type) {
        stop(type);
        schedule(type, true);
    }

    /**
     * Restarts immediately each type whose state is 14 and whose recorded job reports error code
     * 15; other types are left alone.
     */
    public void resumeStalled() {
        List<Integer> types = Arrays.asList(1, 2,
                3, 4);
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            if (getState(type) == 14) {
                BackupError error = getConfig(type);
                if (error != null && error.code == 15) {
                    schedule(type, true);
                }
            }
        }
    }

    /**
     * Builds "<formatted auto_backup_path with the device model>/<type folder>" from string
     * resources; returns null for any type other than 1 to 4.
     */
    public String getBackupPath(Context context, int type) {
        String model = Build.MODEL;
        String path = context.getString(R.string.auto_backup_path, model);
        String backupTypePath = null;
        switch (type) {
            case 1:
                backupTypePath = path + "/" + context.getString(R.string.auto_backup_image_path);
                break;
            case 2:
                backupTypePath = path + "/" + context.getString(R.string.auto_backup_video_path);
                break;
            case 3:
                backupTypePath = path + "/" + context.getString(R.string.auto_backup_audio_path);
                break;
            case 4:
                backupTypePath = path + "/" + context.getString(R.string.auto_backup_folder_path);
                break;
            default:
                break;
        }
        return backupTypePath;
    }

}
