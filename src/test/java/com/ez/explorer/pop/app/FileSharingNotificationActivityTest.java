/*
 * Follows the share server's ongoing notification from posting to dismissal. Opening
 * FileTransferReceiveActivity posts notification id 1. Its content intent opens
 * FileSharingNotificationActivity, which shows the saved user name, and that screen's OK button
 * cancels the notification, finishes the screen and stops ShareServer so its port is freed. The
 * @After stop keeps a server from outliving a test that fails early.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;

import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import app.promo.ShareServer;
import app.promo.ShareServerTest;

@RunWith(RobolectricTestRunner.class)
public class FileSharingNotificationActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopServer() {
        ShareServer.stop();
    }

    @Test
    public void sharingPostsNotificationWhoseOkStopsServerAndCancelsIt() throws Exception {
        ShareServerTest.inbox(tmp);
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        // commit writes synchronously, so "Alice" is stored before the activity reads it into the
        // file_name view.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("user_name", "Alice").commit();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(1);
        // The posted notification must be ongoing, so it stays until the prompt's OK cancels it.
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // getSavedIntent exposes the intent inside the PendingIntent, so the test can launch
        // exactly what a tap on the notification would.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(FileSharingNotificationActivity.class.getName(), tap.getComponent().getClassName());
        FileSharingNotificationActivity prompt = Robolectric.buildActivity(FileSharingNotificationActivity.class, tap).setup().get();
        assertEquals("Alice", ((TextView) prompt.findViewById(R.id.file_name)).getText().toString());
        prompt.findViewById(R.id.filename_ok).performClick();
        assertNull(shadowOf(nm).getNotification(1));
        assertTrue(prompt.isFinishing());
        // the listening socket is let go once the accept thread wakes from its closed accept
        Dialogs.await(() -> {
            // Binding a new ServerSocket to ShareServer.port succeeds only once nothing listens
            // there, so each poll returns true only after the server has let the port go.
            try (ServerSocket free = new ServerSocket(ShareServer.port)) {
                return true;
            } catch (java.io.IOException busy) {
                return false;
            }
        });
        // Binds once more outside the poll, so an IOException here fails the test if the port is
        // still held.
        new ServerSocket(ShareServer.port).close();
    }
}
