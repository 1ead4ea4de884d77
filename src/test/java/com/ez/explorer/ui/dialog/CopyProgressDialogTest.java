/*
 * Ties a CopyProgressDialog to a FileTask and starts the task. Once the main looper idles, a task
 * that finishes closes the dialog. A task whose execute records FAILED with detail "disk full"
 * shows that text as a toast, and with auto-dismiss off the dialog stays open.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.promo.ErrorCodes;
import app.promo.FileTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CopyProgressDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void finishedTaskClosesDialog() {
        FileTask task = new FileTask();
        CopyProgressDialog dialog = new CopyProgressDialog(activity, "Renaming", task);
        dialog.show();

        task.start(false);
        // Idling delivers the task's outcome to the dialog on the main thread before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void failureShowsTheErrorAndKeepsDialogWithoutAutoDismiss() {
        FileTask task = new FileTask() {
            @Override
            public boolean execute() {
                // Records a failure with a readable detail and returns false instead of doing any
                // work.
                setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail("disk full", null));
                return false;
            }
        };
        CopyProgressDialog dialog = new CopyProgressDialog(activity, "Download", task);
        // Auto-dismiss is turned off before show, and the dialog must still be showing after the
        // failure.
        dialog.setAutoDismiss(false);
        dialog.show();

        task.start(false);
        ShadowLooper.idleMainLooper();

        assertEquals("disk full", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
