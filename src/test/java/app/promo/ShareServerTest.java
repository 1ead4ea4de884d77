/*
 * Runs the file-sharing server and client in one process over loopback. inbox() grants storage,
 * sets ShareServer.port to a free port, gives the inbox folder room and saves it as receive_path.
 * The first test then discovers this same process as a peer and sends a file to it. The second
 * writes raw request lines to the server to cover a refusal for lack of space, an accept prompt
 * and the offline notice. waitFor idles the main looper so that toasts, dialogs and callbacks
 * posted there can run, and stopServer stops the server after each test.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import android.os.Looper;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.filetransfer.FileTransferController;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of 50 ms, about 10 s. Idling comes first so posted work runs
        // before the condition is checked; false means the condition never held.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Storage granted, the share server on a free port, the inbox (tmp/inbox, with room) in the settings. */
    public static File inbox(TemporaryFolder tmp) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The free port is read from a throwaway socket and written into the static
        // ShareServer.port, so the server and the clients below use the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            ShareServer.port = probe.getLocalPort();
        }
        File inbox = tmp.newFolder("inbox");
        // Registers 1000 blocks, all free and available, so incoming files fit.
        ShadowStatFs.registerStats(inbox, 1000, 1000, 1000);
        // commit() writes synchronously, so the path is saved by the time inbox() returns.
        FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("receive_path", inbox.getPath()).commit();
        return inbox;
    }

    @After
    public void stopServer() {
        // ShareServer is static, so stopping it after each test keeps one test's server from
        // running into the next.
        ShareServer.stop();
    }

    @Test
    public void fileSentFromOneInstanceArrivesThroughTheOthersShareServer() throws Exception {
        final File inbox = inbox(tmp);
        int port = ShareServer.port;
        // The peer list holds only loopback with the server's port, so discovery can reach just
        // this process, which reports itself under the saved user name.
        FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Alice")
                .putString("transfer_peers", "127.0.0.1:" + port).commit();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        final List<PeerInfo> found = new ArrayList<>();
        FileTransferController controller = new FileTransferController(FileExplorerApplication.getInstance());
        controller.setCallback(new FileTransferController.TransferCallback() {
            public void onPeerFound(PeerInfo peer) {
                found.add(peer);
            }

            public void onPeerUpdated(PeerInfo peer) {
            }

            public void onPeerConnected(PeerInfo peer) {
            }
        });
        controller.startDiscovery();
        // Discovery runs asynchronously, so the test waits for the first onPeerFound before
        // stopping it.
        assertTrue(waitFor(() -> !found.isEmpty()));
        controller.stopDiscovery();
        assertEquals("Alice", found.get(0).name);
        // The registry now holds the one loopback address that discovery reached.
        assertEquals(Collections.singletonList("127.0.0.1"), DeviceRegistry.getAddresses());

        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        // The address and name come from the discovered peer rather than from the settings
        // directly.
        TransferTask task = new TransferTask(Collections.singletonList(photo.getPath()), found.get(0).address, found.get(0).name);
        task.start(false);
        // The status is read right after start(false) returns and is expected to be 4.
        assertEquals(4, task.getStatus());

        final File arrived = new File(inbox, "photo.jpg");
        // "pixels" is 6 bytes, so a length of 6 means the whole file arrived.
        assertTrue(waitFor(() -> arrived.length() == 6));
        assertEquals("pixels", new String(Files.readAllBytes(arrived.toPath()), StandardCharsets.UTF_8));
        // Both ends run in this process; the first group of records is awaited until it holds two,
        // and their flags below are one 0 and one 1.
        assertTrue(waitFor(() -> TransferManager.getInstance().getGroupedRecords().values().iterator().next().size() == 2));
        Map<String, List<TransferRecord>> groups = TransferManager.getInstance().getGroupedRecords();
        List<Integer> flags = new ArrayList<>();
        for (TransferRecord r : groups.values().iterator().next()) {
            flags.add(r.transferFlag);
        }
        Collections.sort(flags);
        assertEquals(java.util.Arrays.asList(0, 1), flags);
    }

    /**
     * Sends one raw request and returns the first line of the reply, the status line, read with
     * ShareServer.readLine2.
     */
    private static String ask(int port, String request) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            return ShareServer.readLine2(s.getInputStream());
        }
    }

    @Test
    public void senderIsAskedAboutLowSpaceRefusedAndOfflineToasted() throws Exception {
        final File inbox = inbox(tmp);
        int port = ShareServer.port;
        ShareServer.getInstance("Carol");
        Robolectric.buildActivity(TransferFileSelectActivity.class).setup();

        // no room: refused with a toast, and the server goes on answering
        ShadowStatFs.registerStats(inbox, 1000, 0, 0);
        // Announces 5000 bytes to an inbox whose stats now show no free blocks.
        String post = "MYPOST /big.bin HTTP/1.1\r\nContent-Type: application/octet-stream\r\nContent-Length: 5000\r\nFiles-Number: 1\r\nSender-Name: Bob\r\n\r\n";
        // The refusal comes back as a 404 status, and a toast follows on the main looper.
        assertTrue(ask(port, post).contains("404"));
        assertTrue(waitFor(() -> "Not enough storage".equals(ShadowToast.getTextOfLatestToast())));
        // A plain GET on a fresh connection still gets 200, which shows the refusal did not stop
        // the server.
        assertTrue(ask(port, "GET /hostname HTTP/1.1\r\n\r\n").contains("200"));

        // a named sender outside the transfer screens is asked first: name and size shown
        ShadowStatFs.registerStats(inbox, 1000, 1000, 1000);
        File doc = tmp.newFile("doc.txt");
        Files.write(doc.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        TransferTask task = new TransferTask(Collections.singletonList(doc.getPath()), "127.0.0.1:" + port, "Carol");
        // start() without an argument, unlike start(false) above, leads to an accept dialog
        // showing the file's name.
        task.start();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("doc.txt", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        // Accepting lets the 5-byte "hello" go through to the inbox.
        dialog.findViewById(R.id.positiveBtn).performClick();
        final File arrived = new File(inbox, "doc.txt");
        assertTrue(waitFor(() -> arrived.length() == 5));

        // The OFFLINE request is sent and the socket is closed without reading a reply; the server
        // answers it with a toast.
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write("OFFLINE / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(waitFor(() -> "Connection closed".equals(ShadowToast.getTextOfLatestToast())));
    }
}
