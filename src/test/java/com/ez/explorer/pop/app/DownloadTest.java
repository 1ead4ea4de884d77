package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final byte[] BODY = new byte[300000];
    private HttpServer server;

    static {
        Arrays.fill(BODY, (byte) 7);
    }

    /** A loopback server of one file, report.bin. */
    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/report.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.bin";
    }

    static File arrived() {
        return new File(AppSettings.getInstance().getDownloadPath(), "report.bin");
    }

    @Test
    public void newDownloadChecksNameAndSchemeThenFileArrives() throws Exception {
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        explorer.onOptionsItemSelected(new RoboMenuItem(R.string.action_download));
        Dialog dialog = Dialogs.latest();
        EditText location = dialog.findViewById(R.id.download_location);
        EditText name = dialog.findViewById(R.id.download_name);

        location.setText(url());
        name.setText("a:b?");
        Dialogs.click(dialog, explorer.getText(R.string.download_now));
        assertEquals(explorer.getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());

        name.setText("");
        location.setText("gopher://127.0.0.1/report.bin");
        Dialogs.click(dialog, explorer.getText(R.string.download_now));
        assertEquals(explorer.getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        location.setText(url());
        Dialogs.click(dialog, explorer.getText(R.string.download_now));
        assertFalse(dialog.isShowing());
        Dialogs.await(() -> arrived().length() == BODY.length);
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(arrived().toPath())));
    }

    @Test
    public void linkFromOtherAppShowsProgressAndSavesTheFile() throws Exception {
        assertTrue(DownloaderActivity.class.isAssignableFrom(savedBy(new Intent(Intent.ACTION_VIEW))));
    }

    @Test
    public void browserLinkOfAnApplicationFileGoesToTheBrowserDownloader() throws Exception {
        assertEquals(BrowserDownloaderActivity.class, savedBy(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)));
    }

    /** Starts the activity the VIEW link resolves to; the file must arrive. */
    private Class<?> savedBy(Intent view) throws Exception {
        view.setDataAndType(Uri.parse(url()), "application/octet-stream");
        Class<?> handler = Class.forName(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DownloaderActivity activity = (DownloaderActivity) Robolectric.buildActivity(handler.asSubclass(DownloaderActivity.class), view).setup().get();
        assertNotNull(ShadowDialog.getLatestDialog());
        Dialogs.await(() -> arrived().length() == BODY.length);
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(arrived().toPath())));
        assertFalse(activity.isFinishing());
        return handler;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withCloudOptionCloudAsksToLogInFirst() throws Exception {
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url()), "application/octet-stream");
        DownloaderActivity activity = Robolectric.buildActivity(DownloaderActivity.class, view).setup().get();
        Dialog chooser = Dialogs.latest();
        assertNotNull(Dialogs.withText(chooser, activity.getText(R.string.download_now)));
        android.widget.ListView items = Dialogs.first(chooser, android.widget.ListView.class);
        items.performItemClick(null, 1, 1);
        Dialog login = Dialogs.latest();
        Dialogs.click(login, activity.getText(R.string.action_login));
        assertFalse(login.isShowing());
        assertNotNull(com.ez.explorer.ui.pcs.PcsCache.getInstance().getLoginDialog());
        assertFalse(arrived().exists());
    }
}
