/*
 * Runs the FTP server against the emulated storage root and talks to it with Apache Commons Net.
 * The first test starts and stops the server through the explorer's menu, and lists, downloads and
 * uploads files. The other tests start it directly. They check that a wrong password is refused
 * and that a failed active data connection gets an error reply without ending the session. Each
 * test picks a port by binding port 0 and releasing it before the server takes it.
 */
package com.ez.explorer.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    @Test
    public void servesTheStorageRootToAnFtpClient() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "hello".getBytes());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // Committed synchronously before the menu click so the server starts on the chosen port.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("ftp_port", port).commit();
        // Switches to the network location first, where the FTP server item is then clicked.
        shadowOf(activity).clickMenuItem(R.string.location_network);
        assertTrue(shadowOf(activity).clickMenuItem(R.string.ftp_server));
        // The toast shows the server address, which ends with the port and a slash.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(":" + port + "/"));
        // Starting does not finish at once, so the test waits until the server reports running.
        Dialogs.await(() -> FtpServer.getInstance().isRunning());

        FTPClient client = new FTPClient();
        client.connect("localhost", port);
        assertTrue(client.login("anonymous", "guest"));
        client.enterLocalPassiveMode();
        // Binary type so the transferred bytes are not changed by line-ending conversion.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(client.changeWorkingDirectory("docs"));
        FTPFile[] files = client.listFiles();
        assertEquals(1, files.length);
        assertEquals("a.txt", files[0].getName());
        assertEquals(5, files[0].getSize());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("a.txt", got));
        assertEquals("hello", got.toString());
        // An absolute path, resolved against the served root.
        assertTrue(client.storeFile("/docs/b.bin", new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(root, "docs/b.bin").toPath()));
        assertFalse(client.changeWorkingDirectory("/missing"));
        client.logout();
        client.disconnect();

        // A second click on the same item stops the server.
        shadowOf(activity).clickMenuItem(R.string.ftp_server);
        assertEquals(activity.getString(R.string.ftp_server_stopped), ShadowToast.getTextOfLatestToast());
        Dialogs.await(() -> !isOpen(port));
        assertFalse(isOpen(port));
    }

    @Test
    public void accountServerRefusesAWrongPassword() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        FtpServer server;
        try (ServerSocket free = new ServerSocket(0)) {
            server = FtpServer.initialize("ann", "secret", free.getLocalPort(), root.getAbsolutePath());
        }
        assertEquals(0, server.start(null));
        FTPClient client = new FTPClient();
        client.connect("localhost", server.getPort());
        assertFalse(client.login("ann", "wrong"));
        // After the failed login the session is not logged in, so commands are refused.
        assertFalse(client.changeWorkingDirectory("/"));
        // The right password still works on the same connection.
        assertTrue(client.login("ann", "secret"));
        client.disconnect();
        FtpServer.stopServer();
    }

    @Test
    public void aRefusedActiveDataConnectionIsAnsweredAndTheSessionGoesOn() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        FtpServer server;
        try (ServerSocket free = new ServerSocket(0)) {
            server = FtpServer.initialize(null, null, free.getLocalPort(), root.getAbsolutePath());
        }
        assertEquals(0, server.start(null));
        // This port was bound and released, so nothing listens there when the server tries to
        // connect.
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", server.getPort());
        assertTrue(client.login("anonymous", "guest"));
        // PORT gives the host bytes and then the port as high and low byte. For example, 50000
        // becomes 195,80, since 195 * 256 + 80 = 50000.
        assertEquals(200, client.sendCommand("PORT", "127,0,0,1," + (closed >> 8) + "," + (closed & 0xff)));
        // 150 opens the transfer, and the refused connection then yields 425. PWD's 257 shows the
        // session still answers.
        assertEquals(150, client.sendCommand("NLST"));
        assertEquals(425, client.getReply());
        assertEquals(257, client.pwd());
        client.disconnect();
        FtpServer.stopServer();
    }

    /**
     * True if a TCP connection to the port on localhost is accepted.
     */
    private static boolean isOpen(int port) {
        try (java.net.Socket s = new java.net.Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
