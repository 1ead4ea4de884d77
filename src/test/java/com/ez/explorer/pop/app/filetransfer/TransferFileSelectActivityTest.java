/*
 * Tests the pick-files-to-send screen through its folder tab. The first test enters a folder that
 * has a hidden file in it and checks that only the visible files are listed. It then works the
 * select-all, invert and clear buttons against the Send button's label and enabled state, and
 * checks that Back goes up a folder. The second recreates the activity and checks that the
 * restored folder tab still drives selection and the Send button. folderTab finds the tab by
 * fragment type, and waitFor polls while idling the main looper.
 */
package com.ez.explorer.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import app.promo.FolderSelectFragment;

@RunWith(RobolectricTestRunner.class)
public class TransferFileSelectActivityTest {

    /**
     * Polls up to 100 times, 30 ms apart, running queued main-thread work each round, then asserts
     * once more.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void folderTabBrowsesAndPicksFilesToSend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two visible files and one dot-file, so the listing inside docs must show exactly 2 rows.
        File docs = new File(AppSettings.getInstance().getStoragePath(), "docs");
        docs.mkdirs();
        new File(docs, "a.txt").createNewFile();
        new File(docs, "b.txt").createNewFile();
        new File(docs, ".hidden").createNewFile();
        TransferFileSelectActivity activity = Robolectric.buildActivity(TransferFileSelectActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(5);
        // Runs the main-thread work queued by switching the pager to page 5, before the folder tab
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final FolderSelectFragment tab = folderTab(activity);
        waitFor(() -> tab.getItemCount() > 0);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.transfer_select_recycler_view);
        int docsRow = -1;
        // Finds the row named "docs". If several rows match, the last one wins.
        for (int i = 0; i < tab.getItemCount(); i++) {
            if ("docs".equals(tab.getAdapter().getItem(i).getName())) {
                docsRow = i;
            }
        }
        list.measure(0, 0);
        // 5000 px tall, so rows far down the list get view holders too.
        list.layout(0, 0, 1000, 5000);
        // The tap goes to the row's inner item layout, which opens the folder.
        list.findViewHolderForAdapterPosition(docsRow).itemView.findViewById(R.id.item_file_layout).performClick();
        // the hidden file is left out by default
        waitFor(() -> tab.getItemCount() == 2);

        Button send = (Button) activity.findViewById(R.id.btn_send);
        // Send stays disabled while nothing is picked.
        assertFalse(send.isEnabled());
        activity.findViewById(R.id.btn_select_all).performClick();
        // The label counts the picks, here the two visible files.
        assertEquals("Send (2)", send.getText().toString());
        // Send goes on to the sender's name dialog (FileTransferSendActivityTest goes on from there)
        send.performClick();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(name.isShowing() && name.findViewById(R.id.edit_text_account) != null);
        // Dismissed so the buttons below can be used again.
        name.dismiss();
        // Invert after select-all picks nothing, so the count drops to 0.
        activity.findViewById(R.id.btn_invert).performClick();
        assertEquals("Send (0)", send.getText().toString());
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_clear).performClick();
        assertFalse(send.isEnabled());

        // Back goes up a folder
        activity.onBackPressed();
        // Waits for a non-empty listing whose current folder is no longer docs.
        waitFor(() -> tab.getItemCount() > 0 && !"docs".equals(new File(tab.getAdapter().getCurrentPath()).getName()));
    }

    @Test
    public void picksWorkOnTheRestoredTabsAfterRecreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(AppSettings.getInstance().getStoragePath(), "a.txt").createNewFile();
        ActivityController<TransferFileSelectActivity> controller = Robolectric.buildActivity(TransferFileSelectActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation happens after the pager has moved to the folder tab, so that tab is restored,
        // not created fresh.
        controller.recreate();
        TransferFileSelectActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        final FolderSelectFragment tab = folderTab(activity);
        // The a.txt created above ensures the storage root has something to list.
        Dialogs.await("the restored folder tab lists the storage", () -> tab.getItemCount() > 0);

        // Select all acts on the tab that the pager shows, and Send counts its picks
        activity.findViewById(R.id.btn_select_all).performClick();
        // The activity's pick list matches the tab's, so Send counts the picks of the restored
        // tab.
        assertEquals(tab.getSelectedFiles().size(), activity.getSelectedFiles().size());
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
    }

    /**
     * Returns the last FolderSelectFragment the support manager holds, or null if none is
     * attached.
     */
    private static FolderSelectFragment folderTab(TransferFileSelectActivity activity) {
        FolderSelectFragment folders = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FolderSelectFragment) {
                folders = (FolderSelectFragment) f;
            }
        }
        return folders;
    }
}
