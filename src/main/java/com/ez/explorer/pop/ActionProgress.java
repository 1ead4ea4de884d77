package com.ez.explorer.pop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import app.promo.FileTask;
import app.promo.TaskStatusListener;

/**
 * Shows a task's progress over the screen that started it while the task runs.
 */
public class ActionProgress implements TaskStatusListener {
    private final Context context;
    private ProgressDialog dialog;

    public ActionProgress(Context context) {
        this.context = context;
    }

    /** Callers pass a source tag; the progress looks the same. */
    public ActionProgress(Context context, String source) {
        this(context);
    }

    @Override
    public void onTaskStatusChange(final FileTask task, int oldStatus, final int newStatus) {
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newStatus == 2 && dialog == null && !((Activity) context).isFinishing()) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage(task.getName());
                    dialog.show();
                } else if (newStatus >= 4 && dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
