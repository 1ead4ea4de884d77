/*
 * Checks that an http image URL viewed with type image/png resolves to the remote image browser,
 * which downloads the picture and shows it. A loopback HttpServer on a free port serves an
 * in-memory 40x30 PNG. The test waits until the image view holds a bitmap of that width, then
 * checks its height and that the title is the last segment of the URL's path. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ez.explorer.ui.dialog.Dialogs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RemoteImageTest {
    @Test
    public void imageLinkShowsThePictureFromTheServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black RGB image is enough, since only the dimensions are checked: 40 wide and 30
        // high.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 asks the OS for any free port, and backlog 0 uses the system default; the real
        // port is read back from getAddress() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sunset.png", exchange -> {
            // Sending the exact length gives the client a Content-Length header instead of a
            // chunked body.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/sunset.png"), "image/png");
            // resolveActivity returns the activity the manifest maps to this view intent, and it
            // must be the remote image browser.
            assertEquals(PopRemoteImageBrowser.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
            PopRemoteImageBrowser browser = Robolectric.buildActivity(PopRemoteImageBrowser.class, view).setup().get();
            ImageView image = (ImageView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
            // Waits until the view holds the decoded picture, recognised by its 40-pixel width,
            // before the height and title are checked.
            Dialogs.await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
            assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
            // For a URL ending in /sunset.png, the title is sunset.png.
            assertEquals("sunset.png", browser.getTitle().toString());
        } finally {
            server.stop(0);
        }
    }
}
