/*
 * Shows a non-cancelable progress dialog bound to one FileTask, and reacts to that task's status
 * changes. The constructor attaches a progress listener, the progress view's listener and a status
 * listener to the task, then picks the buttons by whether the task supports pause. Pause and
 * resume swap each other in the middle button slot. When the task reaches state 4, the status
 * listener posts a success toast, dismisses the dialog and calls onTaskFinished. On state 5 it
 * shows a failure, cancel or free-space message and dismisses. Subclasses can replace the message
 * getters and the two empty hooks.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.StringUtils;
import app.promo.ProgressView;

import app.promo.ErrorCodes;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

public class TaskDialog extends BaseDialog {
    
    /**
     * Acts only when the task reports it is cancellable. It dismisses first, so dismiss() detaches
     * the progress view's listener before cancel() changes the task's state.
     */
    public final OnClickListener cancelListener;
    private ProgressView contentView;
    private Context context;
    private FileTask task;
    private Handler handler;
    private OnClickListener hideListener;
    private OnClickListener pauseListener;
    private OnClickListener resumeListener;
    
    /**
     * Set once dismiss() has run while the dialog was showing, and never cleared. The status
     * listener checks it so a dialog the user already hid is not dismissed again.
     */
    private boolean dismissInProgress = false;
    /**
     * Kept here because the overridden dismiss() calls it directly when the dialog is not showing,
     * and in that case no dismiss event would reach it otherwise.
     */
    private OnDismissListener dismissListener;
    
    public TaskDialog(Context context, String title, String confirmText, FileTask task) {
        
        super(context);
        this.context = context;
        setCancelable(false);
        setTitle(title);
        // The context is cast to Activity, so passing any other Context fails with a
        // ClassCastException.
        contentView = new ProgressView((Activity) context, null, confirmText);
        setContentView(contentView.getRootView());
        handler = new Handler();
        task.addListener(new ActionProgress(context));
        
        hideListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        };
        
        // Assigned in the constructor because it is final; the other listeners capture the
        // constructor's task parameter, not the field.
        cancelListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.isCancellable()) {
                    dismiss();
                    task.cancel();
                }
            }
        };
        
        pauseListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.supportsPause()) {
                    task.pause();
                    // Swaps this button for Resume so the next press calls resumeListener, which
                    // swaps it back.
                    setMiddleButton(getString(R.string.overwrite_resume_title), resumeListener);
                }
            }
        };
        resumeListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.supportsPause()) {
                    task.resume();
                    setMiddleButton(getString(R.string.action_pause), pauseListener);
                }
            }
        };
        
        // Pausable tasks get three buttons: Hide on the right, Pause or Resume in the middle,
        // Cancel on the left. Other tasks get only Hide and Cancel.
        if (task.supportsPause()) {
            setRightButton(getString(R.string.action_hide), hideListener);
            // 3: task is paused
            if (task.getState() == 3) {
                setMiddleButton(getString(R.string.overwrite_resume_title), resumeListener);
            } else {
                setMiddleButton(getString(R.string.action_pause), pauseListener);
            }
            setLeftButton(getString(R.string.confirm_cancel), cancelListener);
        } else {
            setConfirmButton(getString(R.string.action_hide), hideListener);
            setCancelButton(getString(R.string.confirm_cancel), cancelListener);
        }
        task.addListener(contentView.listener2);
        // taskListener is a field initializer, and those run before this constructor body, so it
        // is already non-null here.
        task.addListener(taskListener);
        this.task = task;
        
        // Replays the last known progress so a dialog opened on a task that is already running
        // shows its current progress at once instead of waiting for the next update.
        if (task.lastProgress != null) {
            contentView.listener2.onProgress(task, task.lastProgress);
        }
    }
    
    public TaskDialog(Context context, String title, FileTask task) {
        
        this(context, title, null, task);
        setCancelable(false);
    }
    
    protected String getSuccessMessage() {
        
        return task.getName() + " " + getString(R.string.progress_success);
    }
    
    protected String getCancelMessage() {
        
        return task.getName() + " " + getString(R.string.progress_cancel);
    }
    
    /**
     * A non-null result means the task failed with a detail message; null makes the status
     * listener fall back to the cancel message.
     */
    protected String getTaskMessage(ErrorCodes error) {
        
        return error != null && error.payload != null ? ((ErrorCodes.ErrorDetail) error.payload).message : null;
    }
    
    protected Object getTaskExtra(ErrorCodes error) {
        
        // Without a payload this returns a boxed -1 rather than a Long[]. The cast to Long[]
        // further down only happens for error code 12.
        return error != null && error.payload != null ? ((ErrorCodes.ErrorDetail) error.payload).data : -1;
    }
    
    private TaskStatusListener taskListener = new TaskStatusListener() {
        
        @Override
        public void onTaskStatusChange(final FileTask task, int oldState, int newState) {
            
            if (newState == 4) {
                
                // The try block keeps an exception from an overridden getSuccessMessage from
                // skipping the dismiss and the onTaskFinished call below.
                try {
                    final String message = getSuccessMessage();
                    if (!StringUtils.isEmpty(message)) {
                        // Posted to the Handler created in the constructor, so the toast runs on
                        // the thread that built the dialog, whichever thread reports the status.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                
                                ToastUtils.show(getContext(), message, Toast.LENGTH_LONG);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (!dismissInProgress) {
                    dismiss();
                }
                
                onTaskFinished(task);
            } else if (newState == 5) {
                // For example, an error whose payload message is "disk busy" calls onTaskFailed
                // and later shows "disk busy". No error, or an error without a payload, shows the
                // task name followed by the cancel string.
                String message = getTaskMessage(task.getError());
                if (message != null) {
                    onTaskFailed(task);
                } else {
                    
                    message = getCancelMessage();
                }
                
                if (!StringUtils.isEmpty(message)) {
                    // Code 12 shows a SpaceNotEnoughDialog built from the two values in the
                    // error's Long[] extra instead of a toast. Codes 13 and 14 replace the message
                    // with fixed resource strings.
                    if (task.getError() != null && task.getError().code == 12) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                
                                // show free space
                                Long[] size = (Long[]) getTaskExtra(task.getError());
                                new SpaceNotEnoughDialog(context, size[0],
                                        size[1]).show();
                            }
                            
                        });
                    } else {
                        if (task.getError() != null && task.getError().code == 13) {
                            message = getContext().getString(R.string.copy_subdirectory);
                        } else if (task.getError() != null && task.getError().code == 14) {
                            
                            message = getContext().getString(R.string.move_subdirectory);
                        }
                        
                        showToast(message);
                        
                    }
                }
                
                if (!dismissInProgress) {
                    dismiss();
                }
            }
        }
    };
    
    @Override
    public void dismiss() {
        // Only a showing dialog detaches the progress view's listener. The status listener stays
        // registered, so the end-state messages still appear after the dialog is hidden.
        if (isShowing()) {
            dismissInProgress = true;
            task.removeListener(contentView.listener2);
            super.dismiss();
        } else if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
    
    private void showToast(final String message) {
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                
                ToastUtils.show(getContext(), message, Toast.LENGTH_LONG);
            }
            
        });
    }
    
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }
    
    /**
     * Empty hook, called after the success toast is queued and the dialog is dismissed.
     */
    protected void onTaskFinished(FileTask task) {
        
    }
    
    /**
     * Empty hook, called only when a failure carries a detail message. Plain cancels do not call
     * it.
     */
    protected void onTaskFailed(FileTask task) {
        
    }
}
