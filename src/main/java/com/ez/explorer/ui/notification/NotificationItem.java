/*
 * Posts one notification per task and posts it again each time the task reports progress through
 * progressListener. statusListener waits for status 4 or 5, removes the notification through
 * cancel and then calls the matching hook, which subclasses override. The constructor registers
 * both listeners and posts the current progress at once, so the notification appears before the
 * first progress callback.
 */
package com.ez.explorer.ui.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import app.promo.BackupTaskStatus;
import app.promo.FileTask;
import app.promo.NotificationBuilder;
import app.promo.TaskStatusListener;

/**
 * An ongoing notification that shows a task's progress until the task ends; then it goes away and
 * onTaskFinished (status 4) or onTaskCanceled (status 5) runs.
 */
public class NotificationItem {
    private static final String CHANNEL = "task_progress";

    private final Context context;
    private final String title;
    private final FileTask task;
    private final int notificationId;

    private final BackupTaskStatus progressListener = new BackupTaskStatus() {
        @Override
        public void onProgress(FileTask task, ProgressInfo progress) {
            post(progress);
        }
    };

    private final TaskStatusListener statusListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(FileTask task, int oldStatus, int newStatus) {
            if (newStatus == 4) {
                cancel();
                onTaskFinished(task);
            } else if (newStatus == 5) {
                cancel();
                onTaskCanceled(task);
            }
        }
    };

    public NotificationItem(Activity activity, String title, FileTask task) {
        this.context = activity.getApplicationContext();
        this.title = title;
        this.task = task;
        // Offsets the task id so each task gets its own notification; task id 3 gives 0x7003. The
        // same id is written back onto the task.
        this.notificationId = 0x7000 + (int) task.getTaskId();
        task.notificationId = notificationId;
        task.addListener(progressListener);
        task.addListener(statusListener);
        post(task.progress);
    }

    private void post(BackupTaskStatus.ProgressInfo progress) {
        NotificationCompat.Builder builder = NotificationBuilder.getInstance(context).createBuilder(CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(task.getName())
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // With a known size the bar shows a percentage, e.g. 250 of 1000 gives 25. A total of zero
        // or less shows an indeterminate bar, which also avoids dividing by zero.
        if (progress.totalSize > 0) {
            builder.setProgress(100, (int) (progress.progress * 100 / progress.totalSize), false);
        } else {
            builder.setProgress(0, 0, true);
        }
        manager().notify(notificationId, builder.build());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Removes the notification and stops following the task. */
    public void cancel() {
        // The listeners are removed before the notification is cancelled, so a later progress
        // callback cannot post it again.
        task.removeListener(progressListener);
        task.removeListener(statusListener);
        manager().cancel(notificationId);
    }

    protected void onTaskFinished(FileTask task) {
    }

    protected void onTaskCanceled(FileTask task) {
    }
}
