/*
 * Exercises the streaming video player against a loopback HttpServer. Its /clip.mp4 answers with
 * no length, writes 1.25 MiB, then blocks on the rest latch before writing the last 100000 bytes,
 * so a test decides when the download can finish. Any other path gets the server's default 404.
 * One test checks the network error dialog for a missing path; the other checks that playback
 * starts from the cache file before the download ends and completes after it.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.EntryType;
import com.ez.fs.FileSystem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    private HttpServer server;
    /**
     * Counted down by the streaming test or by stop(); until then the handler holds back the
     * clip's tail.
     */
    private final CountDownLatch rest = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        // Bound to loopback on a free port, which open() reads back into each URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            // No length (chunked): 1.25 MiB, then the last 100000 bytes once the test lets them go.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : 0);
            // A HEAD request was answered with length -1, meaning no body, so only a GET writes
            // the bytes and waits on the latch.
            if (!"HEAD".equals(exchange.getRequestMethod())) {
                try (OutputStream out = exchange.getResponseBody()) {
                    // 5 << 18 is 5 * 262144 = 1310720 bytes, 1.25 MiB, more than the one MiB the
                    // player must receive before it plays.
                    out.write(new byte[5 << 18]);
                    // Flushing pushes the first part out before the handler blocks, so the client
                    // sees it while the tail is held.
                    out.flush();
                    // Blocks this server thread until the test or stop() counts the latch down.
                    rest.await();
                    out.write(new byte[100000]);
                } catch (InterruptedException e) {
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Counting down first lets a handler that is still waiting finish, so stop(0) does not
        // leave it blocked.
        rest.countDown();
        server.stop(0);
    }

    private ActivityController<StreamingMediaPlayer> open(String path) {
        return Robolectric.buildActivity(StreamingMediaPlayer.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path), "video/mp4")).setup();
    }

    @Test
    public void missingVideoShowsTheNetworkError() throws Exception {
        StreamingMediaPlayer player = open("/gone.mp4").get();
        Dialogs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getText(R.string.streaming_network_error), shadowOf(dialog).getMessage());
        String clip = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        // The clip URL is still reported as a file entry by the app's file system.
        assertEquals(EntryType.FILE, FileSystem.getInstance(player).getFileEntry(clip).getType());
    }

    @Test
    public void playsFromTheCacheOnceMoreThanOneMiBArrivedAndToTheEnd() throws Exception {
        ActivityController<StreamingMediaPlayer> screen = open("/clip.mp4");
        StreamingMediaPlayer player = screen.get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        video.setDuration(10000); // the clip lasts 10 s, so a reload while paused does not restart it
        // The download goes to downloadingMedia.dat in the cache dir, and the video view must be
        // pointed at that file rather than at the URL.
        File cache = new File(player.getCacheDir(), "downloadingMedia.dat");
        Dialogs.await(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(cache.getPath(), video.getVideoPath());
        // The user leaves while the last part (under 256 KiB) arrives, comes back and plays to the end of the cache.
        screen.pause();
        // Releasing the tail only while paused means the final part arrives with the activity in
        // the background.
        rest.countDown();
        // The full length is 1310720 + 100000 = 1410720 bytes.
        Dialogs.await(() -> cache.length() == (5 << 18) + 100000);
        screen.resume();
        // The shadow view never reaches the end on its own, so completion is fired by hand, after
        // which the loading dialog must close.
        video.getOnCompletionListener().onCompletion(null);
        Dialogs.await("the loading dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
