package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            byte[] body = new byte[3 << 19];
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            if (!"HEAD".equals(exchange.getRequestMethod())) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private StreamingMediaPlayer open(String path) {
        return Robolectric.buildActivity(StreamingMediaPlayer.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path), "video/mp4")).setup().get();
    }

    @Test
    public void missingVideoShowsTheNetworkError() throws Exception {
        StreamingMediaPlayer player = open("/gone.mp4");
        Dialogs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getText(R.string.streaming_network_error), shadowOf(dialog).getMessage());
    }

    @Test
    public void playsFromTheCacheOnceMoreThanOneMiBArrived() throws Exception {
        StreamingMediaPlayer player = open("/clip.mp4");
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        File cache = new File(player.getCacheDir(), "downloadingMedia.dat");
        Dialogs.await(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(cache.getPath(), video.getVideoPath());
        Dialogs.await(() -> cache.length() == 3 << 19);
    }
}
