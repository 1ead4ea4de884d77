package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.promo.CopyTask;
import app.promo.OverwriteDialog2;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileExplorerActivity open(File dir) {
        return Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(dir.getAbsolutePath()))).setup().get();
    }

    @Test
    public void deleteAsksThenRemovesAndToasts() throws Exception {
        final File a = Dialogs.write(new File(tmp.getRoot(), "a.txt"), 1);
        final File dir = Dialogs.write(new File(tmp.getRoot(), "dir/b.txt"), 1).getParentFile();
        FileExplorerActivity activity = open(tmp.getRoot());

        FileTaskRunner.confirmDelete(activity, Arrays.<FileEntry4>asList(new LocalFile(a), new LocalFile(dir)), null, null, null);
        Dialog ask = Dialogs.latest();
        assertNotNull(Dialogs.withText(ask, activity.getString(R.string.delete_confirm_message_multi).replace("{0}", "2")));
        Dialogs.click(ask, activity.getString(R.string.confirm_ok));
        Dialogs.await(() -> !a.exists() && !dir.exists() && ShadowToast.getLatestToast() != null);

        assertFalse(dir.exists());
        assertEquals(activity.getString(R.string.action_delete) + " " + activity.getString(R.string.progress_success),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentPage().getEntries().isEmpty());
    }

    @Test
    public void pauseResumeAndCancelARunningCopy() throws Exception {
        File src = Dialogs.write(new File(tmp.getRoot(), "from/a.txt"), 20);
        File to = tmp.newFolder("to");
        Dialogs.write(new File(to, "a.txt"), 50);
        FileExplorerActivity activity = open(to);

        final CopyTask task = FileTaskRunner.pasteFiles(activity, Collections.<FileEntry4>singletonList(new LocalFile(src)),
                new LocalFile(to), false, false);
        Dialogs.await(() -> ShadowDialog.getLatestDialog() instanceof OverwriteDialog2);
        Dialog overwrite = ShadowDialog.getLatestDialog();
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TaskDialog) {
                progress = d;
            }
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.action_copy),
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Dialogs.click(progress, activity.getString(R.string.action_pause));
        assertEquals(3, task.getStatus());
        Dialogs.click(progress, activity.getString(R.string.overwrite_resume_title));
        assertEquals(2, task.getStatus());
        Dialogs.click(progress, activity.getString(R.string.confirm_cancel));
        assertFalse(progress.isShowing());
        Dialogs.click(overwrite, activity.getString(R.string.action_rename));
        Dialogs.await(() -> task.getStatus() == 5);

        assertEquals(5, task.getStatus());
        assertFalse(new File(to, "a(2).txt").exists());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(activity.getString(R.string.action_copy) + " " + activity.getString(R.string.progress_cancel),
                ShadowToast.getTextOfLatestToast());
    }
}
