/*
 * Shows a task's progress on a bar that becomes determinate once sizes are known, driven by two
 * listeners the task calls: progress updates and status changes. Both hand their work to a
 * main-thread Handler before touching views. startMonitoring attaches the listeners once, from
 * show or showInBackground, and they are detached when the task reaches status 4 or 5.
 * showInBackground closes the dialog and, for an Activity context, registers one NotificationItem
 * per task id in notificationItems, which removes itself when the task finishes or is cancelled.
 * Subclasses can change the messages and react to success or abort through the protected hooks.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.notification.NotificationItem;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.promo.BackupTaskStatus;
import app.promo.ErrorCodes;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

/**
 * Follows a task with a progress bar. Hide sends it to a notification (showInBackground), cancel
 * stops the task. When the task ends the outcome is toasted and, unless setAutoDismiss(false), the
 * dialog closes; otherwise it stays with a close button.
 */
public class CopyProgressDialog extends BaseDialog {
    /** Notifications of tasks that the download list shows, by task id. */
    public static final Map<Long, NotificationItem> activeNotifications = new ConcurrentHashMap<>();
    /** Notifications of tasks sent to the background from this dialog, by task id. */
    public static final Map<Long, NotificationItem> notificationItems = new ConcurrentHashMap<>();

    private final FileTask task;
    private final String title;
    /**
     * Main-looper handler; every listener callback is reposted through it so the bar, buttons and
     * toasts change only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final TextView helpView;
    private boolean autoDismiss = true;
    /**
     * Set once by startMonitoring and never reset, so listeners are added at most once per dialog,
     * even after onTaskEnded removes them.
     */
    private boolean monitoring;

    private final BackupTaskStatus progressListener = new BackupTaskStatus() {
        @Override
        public void onProgress(FileTask task, final ProgressInfo progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(progress);
                }
            });
        }
    };

    private final TaskStatusListener statusListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(final FileTask task, int oldStatus, final int newStatus) {
            // Only statuses 4 and 5 end the tracking; other status changes are ignored.
            // onTaskEnded treats 4 as success and 5 as a cancel or an error.
            if (newStatus == 4 || newStatus == 5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskEnded(newStatus);
                    }
                });
            }
        }
    };

    public CopyProgressDialog(Context context, String title, FileTask task) {
        super(context);
        this.task = task;
        this.title = title;
        setTitle(title);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 the padding is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Stays indeterminate until the first progress report with a positive totalSize.
        progressBar.setIndeterminate(true);
        content.addView(progressBar);
        helpView = new TextView(context);
        helpView.setVisibility(View.GONE);
        content.addView(helpView);
        setContentView(content);
        setConfirmButton(context.getText(R.string.action_hide), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInBackground();
            }
        });
        setCancelButton(context.getText(R.string.confirm_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelTask(CopyProgressDialog.this.task);
            }
        });
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setHelpText(String text) {
        helpView.setText(text);
        helpView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Starts following the task's progress and end; calling it again does nothing. */
    public void startMonitoring() {
        if (!monitoring) {
            monitoring = true;
            task.addListener(progressListener);
            task.addListener(statusListener);
        }
    }

    @Override
    public void show() {
        startMonitoring();
        super.show();
    }

    /** Closes the dialog and follows the task in a notification instead. */
    public void showInBackground() {
        startMonitoring();
        if (isShowing()) {
            dismiss();
        }
        // A notification needs an Activity, so with any other Context the dialog just closes. The
        // containsKey check stops a second call from creating a duplicate notification for the
        // same task id.
        if (mContext instanceof Activity && !notificationItems.containsKey(task.getId())) {
            notificationItems.put(task.getId(), new NotificationItem((Activity) mContext, title, task) {
                @Override
                protected void onTaskFinished(FileTask task) {
                    notificationItems.remove(task.getId());
                }

                @Override
                protected void onTaskCanceled(FileTask task) {
                    notificationItems.remove(task.getId());
                }
            });
        }
    }

    private void showProgress(BackupTaskStatus.ProgressInfo progress) {
        // A zero or negative total leaves the bar indeterminate and avoids dividing by zero. The
        // percentage is progress*100/totalSize, so 512 of 2048 gives 25.
        if (progress.totalSize > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress((int) (progress.progress * 100 / progress.totalSize));
        }
    }

    private void onTaskEnded(int status) {
        // The listeners come off first, so the task stops reporting to this dialog once its end is
        // handled.
        task.removeListener(progressListener);
        task.removeListener(statusListener);
        String message;
        if (status == 4) {
            message = getSuccessMessage();
            onTaskSucceeded(task);
        } else if (task.isCancelled()) {
            message = getCancelMessage();
            onTaskAborted(task);
        } else {
            message = getErrorMessage(task.getError());
        }
        // A null or empty message, such as an error without an ErrorDetail payload, shows no
        // toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(getContext(), message, Toast.LENGTH_LONG);
        }
        if (autoDismiss) {
            if (isShowing()) {
                dismiss();
            }
        } else {
            progressBar.setIndeterminate(false);
            // Success fills the bar; a cancel or an error keeps the last shown percentage.
            progressBar.setProgress(status == 4 ? progressBar.getMax() : progressBar.getProgress());
            setSingleButton(getContext().getText(R.string.action_close), null);
        }
    }

    protected String getSuccessMessage() {
        return task.getName() + " " + getString(R.string.progress_success);
    }

    protected String getCancelMessage() {
        return task.getName() + " " + getString(R.string.progress_cancel);
    }

    /** The error's own message when it carries one. */
    protected String getErrorMessage(ErrorCodes error) {
        // Only an ErrorDetail payload yields text; any other payload or a null error gives null,
        // which suppresses the toast.
        if (error != null && error.payload instanceof ErrorCodes.ErrorDetail) {
            return ((ErrorCodes.ErrorDetail) error.payload).message;
        }
        return null;
    }

    /**
     * Cancels the task and then closes the dialog. The listeners stay attached, so if the task
     * then reports status 5, onTaskEnded still runs and toasts.
     */
    protected void onCancelTask(FileTask task) {
        task.cancel();
        dismiss();
    }

    protected void onTaskSucceeded(FileTask task) {
    }

    protected void onTaskAborted(FileTask task) {
    }
}
