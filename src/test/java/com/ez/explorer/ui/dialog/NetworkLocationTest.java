package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {

    @Test
    public void newSftpServerFromTheNetworkPageShowsInItsList() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.string.location_network);
        assertEquals("net://", activity.getCurrentPath());
        assertTrue(shadowOf(activity).clickMenuItem(R.string.action_new));
        ListView protocols = Dialogs.first(Dialogs.latest(), ListView.class);
        assertEquals(6, protocols.getAdapter().getCount());
        protocols.performItemClick(null, 1, 1);

        Dialog form = Dialogs.latest();
        assertTrue(form.isShowing());
        assertTrue(Dialogs.withText(form, "New SFTP server") != null);
        ((EditText) form.findViewById(R.id.location)).setText("files.lan");
        Dialogs.click(form, activity.getString(R.string.confirm_ok));
        assertEquals(activity.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.label_username)).setText("ann");
        ((EditText) form.findViewById(R.id.password)).setText("p w");
        ((EditText) form.findViewById(R.id.port)).setText("2222");
        Dialogs.click(form, activity.getString(R.string.confirm_ok));
        assertFalse(form.isShowing());
        assertEquals("files.lan", AppSettings.getInstance().getServerName("sftp://ann:p%20w@files.lan:2222/"));

        activity.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        com.ez.fs.FileEntry4 server = activity.getCurrentPage().getEntries().get(0);
        assertTrue(server instanceof app.promo.NetFileEntry);
        assertEquals("sftp://ann:p%20w@files.lan:2222/", server.getPath());
        assertEquals("files.lan", server.getName());
        assertTrue(server.getFileType().isDirectory());
    }

    @Test
    public void adbServerIsSavedOnlyWhenItsPortAnswersAndEditedFromTheNetworkPage() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        try (ServerSocket device = new ServerSocket(0)) {
            int port = device.getLocalPort();
            device.close();
            shadowOf(activity).clickMenuItem(R.string.location_network);
            shadowOf(activity).clickMenuItem(R.string.action_new);
            Dialogs.first(Dialogs.latest(), ListView.class).performItemClick(null, 5, 5);
            Dialog dialog = Dialogs.latest();
            ((EditText) dialog.findViewById(R.id.location)).setText("127.0.0.1");
            ((EditText) dialog.findViewById(R.id.port)).setText(String.valueOf(port));
            Dialogs.click(dialog, activity.getString(R.string.confirm_ok));
            Dialogs.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.adb_server_not_exist, "127.0.0.1"), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());

            String adb = "adb://127.0.0.1:" + port + "/";
            try (ServerSocket open = new ServerSocket(port)) {
                ((EditText) dialog.findViewById(R.id.display)).setText("tablet");
                Dialogs.click(dialog, activity.getString(R.string.confirm_ok));
                Dialogs.await(() -> !dialog.isShowing());
                assertEquals("tablet", AppSettings.getInstance().getServerName(adb));

                AppSettings.getInstance().addServer("ftp://files.lan/", "files");
                // the network page: select the server, Rename opens its form filled in
                activity.refresh();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
                list.measure(0, 0);
                list.layout(0, 0, 1000, 1000);
                list.getChildAt(1).performLongClick();
                ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(3).performClick();
                Dialog edit = Dialogs.latest();
                assertEquals("tablet", ((EditText) edit.findViewById(R.id.display)).getText().toString());
                ((EditText) edit.findViewById(R.id.display)).setText("tab");
                Dialogs.click(edit, activity.getString(R.string.confirm_ok));
                Dialogs.await(() -> !edit.isShowing());
            }
            assertEquals("tab", AppSettings.getInstance().getServerName(adb));
            assertEquals(0, AppSettings.getInstance().getServerOrder(adb));
        }
    }
}
