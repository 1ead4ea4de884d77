/*
 * Drives the file send page. Two received files are recorded into the transfer history, the page
 * is opened from the options menu, and the test checks the grouped history, selection and delete,
 * the send, receive and share buttons, the category views, and clear all. Loading happens in the
 * background, so each check polls with waitFor. Rows are read from lists laid out in a 1000x5000
 * box.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;
import com.ez.explorer.pop.app.filetransfer.ApkShareActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import com.ez.explorer.pop.app.filetransfer.FileTransferManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileSendPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 100 times, sleeping 30 ms and idling the main looper each round, about 3 seconds
     * at most. The final assert fails the test if the condition never holds.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Lays the list out again before each lookup, since the adapter may have changed since the
     * last layout.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyIsGroupedAndCategoriesOpenTheirFiles() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        File song = tmp.newFile("song.mp3");
        // Two records from the same sender; the sleep keeps their times apart, and the song,
        // recorded later, is listed first in the group.
        FileTransferManager.record(tmp.getRoot().getPath(), Arrays.asList("photo.jpg"), "Bob", 1);
        Thread.sleep(5);
        FileTransferManager.record(tmp.getRoot().getPath(), Arrays.asList("song.mp3"), "Bob", 1);
        // The group title is the record date in yyyy-MM-dd followed by the record count in
        // parentheses: today's date plus "(2)".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.string.sender_send_file_title);
        final FileSendPage page = (FileSendPage) activity.getCurrentPage();
        final RecyclerView list = (RecyclerView) page.findView(R.id.file_transfer_recyclerview);
        // the send/receive card, the categories, the group and its two records
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        TextView title = (TextView) row(list, 2).findViewById(R.id.file_transfer_group_name);
        assertEquals(today + "(2)", title.getText().toString());
        TextView first = (TextView) row(list, 3).findViewById(R.id.tv_file_name);
        assertEquals("song.mp3", first.getText().toString());

        // long press selects the record and the explorer enters select mode
        row(list, 3).performLongClick();
        assertEquals(1, page.getSelectedFiles().size());
        assertTrue(FileSendPage.hasSelection);
        // Delete takes the selected record out of the list and the history
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        // Preparing the menu on a RoboMenu checks that select mode offers Delete and Clear all;
        // the items are found by string resource ids used as item ids.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.string.action_delete) != null && menu.findItem(R.string.action_clear_all) != null);
        shadowOf(activity).clickMenuItem(R.string.action_delete);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The first group of the history now holds one record.
        assertEquals(1, app.promo.TransferManager.getInstance().getGroupedRecords().values().iterator().next().size());

        // Row 0 is the send/receive card: send, receive and the share link each start their own
        // activity.
        row(list, 0).findViewById(R.id.btn_send).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferFileSelectActivity.class.getName(), next.getComponent().getClassName());
        row(list, 0).findViewById(R.id.btn_receive).performClick();
        assertEquals(FileTransferReceiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list, 0).findViewById(R.id.tv_no_install_es).performClick();
        assertEquals(ApkShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the Videos category has no file: its empty image shows
        View videos = ((android.view.ViewGroup) row(list, 1).findViewById(R.id.send_classify_container)).getChildAt(3);
        videos.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findView(R.id.file_send_classify_view).getVisibility());
        waitFor(() -> page.findView(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.none_video, shadowOf(((android.widget.ImageView) page.findView(R.id.content_empty_iv)).getDrawable()).getCreatedFromResId());

        // Images lists the received photo; Back goes home
        page.goToParent();
        shadowOf(Looper.getMainLooper()).idle();
        page.navigateTo(new com.ez.explorer.ui.topclassify.ClassifyFile(2, "Images"));
        final RecyclerView grid = (RecyclerView) page.findView(R.id.recyclerview_classify);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("photo.jpg", ((TextView) row(grid, 0).findViewById(R.id.tv_file_name)).getText().toString());
        // Back leaves the category for the home view, which reloads, so the test waits for its
        // progress view to hide.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, page.findView(R.id.file_send_home_view).getVisibility());
        waitFor(() -> page.findView(R.id.progress_layout).getVisibility() == View.GONE);

        // Clear all empties the history: the page reloads without its group
        shadowOf(activity).clickMenuItem(R.string.action_clear_all);
        // Two items remain, the card and the categories, with no group.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
