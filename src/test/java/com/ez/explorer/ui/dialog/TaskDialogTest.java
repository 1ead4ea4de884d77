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
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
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
import java.util.List;

import app.promo.CopyTask;
import app.promo.OverwriteDialog2;
import app.promo.RecycleFailedDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileExplorerActivity open(File dir) {
        return Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(dir.getAbsolutePath()))).setup().get();
    }

    /** Selects the rows of the explorer's list and taps the file toolbar's Delete. */
    private static Dialog delete(FileExplorerActivity activity, int... rows) {
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(rows[0]).performLongClick();
        for (int i = 1; i < rows.length; i++) list.getChildAt(rows[i]).performClick();
        Dialogs.toolbar(activity).getChildAt(2).performClick();
        return Dialogs.latest();
    }

    @Test
    public void deleteAsksThenRecyclesAndToastsAndDeletesInTheBinForGood() throws Exception {
        PathUtils.setMountsChanged(true); // each test has its own shared storage
        File storage = Environment.getExternalStorageDirectory();
        final File a = Dialogs.write(new File(storage, "t/a.txt"), 1);
        final File dir = Dialogs.write(new File(storage, "t/dir/b.txt"), 1).getParentFile();
        FileExplorerActivity activity = open(a.getParentFile());

        Dialog ask = delete(activity, 0, 1);
        assertNotNull(Dialogs.withText(ask, activity.getString(R.string.delete_confirm_message_multi).replace("{0}", "2")));
        Dialogs.click(ask, activity.getString(R.string.confirm_ok));
        Dialogs.await("the delete's end", () -> !a.exists() && !dir.exists() && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.action_delete) + " " + activity.getString(R.string.progress_success),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentPage().getEntries().isEmpty());
        final File binned = new File(storage, ".recycle/t/a.txt");
        assertTrue(binned.isFile());
        assertTrue(new File(storage, ".recycle/t/dir/b.txt").isFile());

        activity.openPath(binned.getParent());
        Dialogs.click(delete(activity, 1), activity.getString(R.string.confirm_ok));
        Dialogs.await("the delete in the bin", () -> !binned.exists());
        assertFalse(new File(storage, ".recycle/.recycle").exists());
        assertTrue(new File(storage, ".recycle/t/dir/b.txt").isFile());
    }

    @Test
    public void aFileThatCannotBeRecycledAsksAndGoingOnDeletesIt() throws Exception {
        final File c = Dialogs.write(new File(tmp.getRoot(), "c.txt"), 1);
        FileExplorerActivity activity = open(tmp.getRoot());
        Dialogs.click(delete(activity, 0), activity.getString(R.string.confirm_ok));
        Dialogs.await("the recycle failed dialog", () -> Dialogs.latest() instanceof RecycleFailedDialog);
        Dialog failed = Dialogs.latest();
        assertNotNull(Dialogs.withText(failed, c.getAbsolutePath()));
        assertTrue(c.exists());
        Dialogs.click(failed, activity.getString(R.string.overwrite_resume_title));
        Dialogs.await("the delete for good", () -> !c.exists());
        assertFalse(new File(tmp.getRoot(), ".recycle").exists());
    }

    @Test
    public void pauseResumeAndCancelARunningCopy() throws Exception {
        File first = Dialogs.write(new File(tmp.getRoot(), "from/0.txt"), 30);
        File src = Dialogs.write(new File(tmp.getRoot(), "from/a.txt"), 20);
        File to = tmp.newFolder("to");
        Dialogs.write(new File(to, "a.txt"), 50);
        FileExplorerActivity activity = open(to);

        final CopyTask task = FileTaskRunner.pasteFiles(activity, Arrays.<FileEntry4>asList(new LocalFile(first), new LocalFile(src)),
                new LocalFile(to), false, false);
        Dialogs.await(() -> ShadowDialog.getLatestDialog() instanceof OverwriteDialog2);
        Dialog overwrite = ShadowDialog.getLatestDialog();
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TaskDialog) {
                progress = d;
            }
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : shownDialogs.subList(shownDialogs.indexOf(progress) + 1, shownDialogs.size())) {
            assertTrue("nothing but the conflict covers the task dialog: " + d, d == overwrite || !d.isShowing());
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.action_copy), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("0.txt  60%", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Dialogs.click(progress, activity.getString(R.string.action_pause));
        assertEquals(3, task.getStatus());
        Dialogs.click(progress, activity.getString(R.string.overwrite_resume_title));
        assertEquals(2, task.getStatus());
        Dialogs.click(progress, activity.getString(R.string.confirm_cancel));
        assertFalse(progress.isShowing());
        Dialogs.click(overwrite, activity.getString(R.string.action_rename));
        Dialogs.await("the cancelled copy's end", () -> task.getStatus() == 5);
        assertFalse(new File(to, "a(2).txt").exists());
        Dialogs.await("the notification's removal", () -> shadowOf(nm).getAllNotifications().isEmpty());
        final String cancelled = activity.getString(R.string.action_copy) + " " + activity.getString(R.string.progress_cancel);
        Dialogs.await("the cancel toast", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
    }
}
