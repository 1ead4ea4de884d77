/*
 * Runs a file send end to end inside one process. A local ShareServer, registered as "Receiver",
 * is listed as the only peer in the saved settings. The sender enters a name in the dialog that
 * sendFiles shows and then waits for the radar to show that peer. After declining the back prompt,
 * a tap on the peer starts the process activity. The test ends once the file lands in the server's
 * inbox and the status reads finished.
 */
package com.ez.explorer.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.filetransfer.view.IconFrameView;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.promo.ShareServer;
import app.promo.ShareServerTest;

@RunWith(RobolectricTestRunner.class)
public class FileTransferSendActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 200 times, 30 ms apart, running 200 ms of main-looper time each round, then
     * asserts once more.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.call());
    }

    @Test
    public void nameDialogThenTheRadarFindsTheReceiverAndATapSendsTheFiles() throws Exception {
        final File inbox = ShareServerTest.inbox(tmp);
        // commit writes synchronously, so the peer list is stored before any activity reads it.
        // The loopback address plus ShareServer.port points the radar at the server started next.
        FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("transfer_peers", "127.0.0.1:" + ShareServer.port).commit();
        // Starts the receiving server under the name the radar should show.
        ShareServer.getInstance("Receiver");
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the last argument true, the name dialog appears before the send screen starts.
        FileTransferSendActivity.sendFiles(host, Collections.<FileEntry4>singletonList(new LocalFile(photo)), true);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_text_account);
        name.setText("abcdefghijklmnopqrstuvwxyz");
        // The name field keeps at most 18 characters, so the alphabet is cut at "r".
        assertEquals("abcdefghijklmnopqr", name.getText().toString());
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertEquals("abcdefghijklmnopqr", AppSettings.getInstance().getUserName());
        // Confirming stores the name and starts the send screen from the host activity.
        Intent send = shadowOf(host).getNextStartedActivity();
        assertEquals(FileTransferSendActivity.class.getName(), send.getComponent().getClassName());

        FileTransferSendActivity sender = Robolectric.buildActivity(FileTransferSendActivity.class, send).setup().get();
        final IconFrameView peers = (IconFrameView) sender.findViewById(R.id.layout_container_frame);
        waitFor(() -> peers.getChildCount() == 1);
        assertEquals("Receiver", ((TextView) peers.getChildAt(0)).getText().toString());
        sender.onBackPressed();
        // Back first asks for confirmation. Answering "No" keeps the screen open.
        assertTrue(Dialogs.withText(Dialogs.latest(), sender.getString(R.string.sender_back_msg)) != null);
        Dialogs.click(Dialogs.latest(), "No");
        assertTrue(!sender.isFinishing());
        peers.getChildAt(0).performClick();
        Intent process = shadowOf(sender).getNextStartedActivity();
        assertEquals(FileTransferProcessActivity.class.getName(), process.getComponent().getClassName());

        final FileTransferProcessActivity transfer = Robolectric.buildActivity(FileTransferProcessActivity.class, process).setup().get();
        final File arrived = new File(inbox, "photo.jpg");
        // "pixels" is 6 bytes, so the arrival is complete once the inbox copy has that length.
        waitFor(() -> arrived.length() == 6);
        final TextView status = (TextView) transfer.findViewById(R.id.tv_status);
        waitFor(() -> "Transfer finished".equals(status.getText().toString()));
    }
}
