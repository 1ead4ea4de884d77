package com.ez.explorer.pop;

import android.content.Context;

import app.promo.FileTask;
import app.promo.TaskStatusListener;

/**
 * Follows a task for the screen that started it. The screen shows the progress itself (TaskDialog,
 * CopyProgressDialog, the task list's row), so this opens no dialog of its own over their buttons.
 */
public class ActionProgress implements TaskStatusListener {

    public ActionProgress(Context context) {
    }

    /** Callers pass a source tag; the progress looks the same. */
    public ActionProgress(Context context, String source) {
        this(context);
    }

    @Override
    public void onTaskStatusChange(final FileTask task, int oldStatus, final int newStatus) {
    }
}
