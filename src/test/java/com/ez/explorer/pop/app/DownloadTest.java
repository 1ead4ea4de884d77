/*
 * Serves one 300,000-byte file from a loopback HTTP server and downloads it through the app in
 * several ways. One is the explorer's new-download dialog with its name and scheme checks. Others
 * are a VIEW link from another app resolved to a downloader activity, and a link with a
 * percent-encoded space. In the Chinese region the cloud choice needs either a login or a saved
 * token. The tests wait for the file to reach the download folder at full length, then compare its
 * bytes. The server runs per test, and the default locale is put back after each test because
 * cloudChoice changes it.
 */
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
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.pcs.PcsLoginTest;
import com.ez.explorer.ui.pcs.SocialLoginActivity;
import com.baidu.sapi2.utils.enums.SocialType;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import android.preference.PreferenceManager;
import app.promo.FileOps;
import app.promo.FileTask;
import app.promo.PcsDownloadTask;
import app.promo.TaskManager;
import pcsserver.PcsServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Every byte is set to 7 in the static block. The size is fixed, so a file is complete exactly
     * when its length reaches BODY.length.
     */
    static final byte[] BODY = new byte[300000];
    /**
     * Read when the class loads, so stop() can restore the locale after cloudChoice switches it to
     * China.
     */
    private static final java.util.Locale LOCALE = java.util.Locale.getDefault();
    private HttpServer server;

    static {
        Arrays.fill(BODY, (byte) 7);
    }

    /** A loopback server of one file, report.bin. */
    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port, which url() reads back. A backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/report.bin", exchange -> {
            // The full length is sent up front, so the response carries a fixed content length.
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
        java.util.Locale.setDefault(LOCALE);
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.bin";
    }

    static File arrived() {
        // Where a link download is saved under the name taken from its URL, report.bin in the
        // app's download path.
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
        // A name containing : and ? is refused with the special-character toast.
        assertEquals(explorer.getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());

        name.setText("");
        location.setText("gopher://127.0.0.1/report.bin");
        Dialogs.click(dialog, explorer.getText(R.string.download_now));
        // With the name cleared, an unsupported gopher scheme gets the invalid-URL toast, and the
        // dialog stays open.
        assertEquals(explorer.getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        location.setText(url());
        name.setText("board-pack.pdf");
        Dialogs.click(dialog, explorer.getText(R.string.download_now));
        // A valid URL and a plain name close the dialog and start the download in the background.
        assertFalse(dialog.isShowing());
        File named = new File(AppSettings.getInstance().getDownloadPath(), "board-pack.pdf");
        Dialogs.await("the download saved under the typed name", () -> named.length() == BODY.length);
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(named.toPath())));
        // The file is saved only under the typed name; no report.bin appears.
        assertFalse(arrived().exists());
    }

    @Test
    public void linkFromOtherAppShowsProgressAndSavesTheFile() throws Exception {
        // A plain VIEW link resolves to DownloaderActivity or one of its subclasses.
        assertTrue(DownloaderActivity.class.isAssignableFrom(savedBy(new Intent(Intent.ACTION_VIEW))));
    }

    @Test
    public void browserLinkOfAnApplicationFileGoesToTheBrowserDownloader() throws Exception {
        // Adding the BROWSABLE category makes the same link resolve to exactly
        // BrowserDownloaderActivity.
        assertEquals(BrowserDownloaderActivity.class, savedBy(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)));
    }

    @Test
    public void linkWithAnEncodedSpaceSavesTheFileUnderItsName() throws Exception {
        // A second context is added whose path holds a literal space; the link below reaches it
        // with the space written as %20.
        server.createContext("/files/my report.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url().replace("report.bin", "my%20report.bin")), "application/octet-stream");
        // Built straight from the intent, with no resolution. The saved name turns %20 back into a
        // space: my report.bin.
        Robolectric.buildActivity(DownloaderActivity.class, view).setup();
        File named = new File(AppSettings.getInstance().getDownloadPath(), "my report.bin");
        Dialogs.await("the linked file saved under its name", () -> named.length() == BODY.length);
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(named.toPath())));
    }

    /** Starts the activity the VIEW link resolves to; the file must arrive. */
    private Class<?> savedBy(Intent view) throws Exception {
        view.setDataAndType(Uri.parse(url()), "application/octet-stream");
        // Resolving through the package manager uses the app's declared intent filters, so the
        // returned class is whatever handles this link.
        Class<?> handler = Class.forName(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // asSubclass throws ClassCastException if the resolved activity is not a
        // DownloaderActivity.
        DownloaderActivity activity = (DownloaderActivity) Robolectric.buildActivity(handler.asSubclass(DownloaderActivity.class), view).setup().get();
        // A dialog must be showing while the file downloads.
        assertNotNull(ShadowDialog.getLatestDialog());
        Dialogs.await(() -> arrived().length() == BODY.length);
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(arrived().toPath())));
        // The activity stays open after the file is complete.
        assertFalse(activity.isFinishing());
        return handler;
    }

    /** The cloud choice of a link's download screen (Chinese region); item 1 is the cloud. */
    private DownloaderActivity cloudChoice() {
        // The default Locale is changed in addition to the zh-rCN resource qualifiers the cloud
        // tests use; stop() puts it back.
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url()), "application/octet-stream");
        DownloaderActivity activity = Robolectric.buildActivity(DownloaderActivity.class, view).setup().get();
        assertNotNull(Dialogs.withText(Dialogs.latest(), activity.getText(R.string.download_now)));
        // Position 1 picks the cloud entry. A null view is enough, because the click goes to the
        // list's item listener.
        Dialogs.first(Dialogs.latest(), android.widget.ListView.class).performItemClick(null, 1, 1);
        return activity;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withCloudOptionCloudAsksToLogInFirstAndASocialLinkStartsSocialSignIn() throws Exception {
        DownloaderActivity activity = cloudChoice();
        Dialog login = Dialogs.latest();
        // Without a session, choosing the cloud shows a login prompt. Its login button closes the
        // prompt and opens the cached login page.
        Dialogs.click(login, activity.getText(R.string.action_login));
        assertFalse(login.isShowing());
        PcsLoginDialog page = PcsCache.getInstance().getLoginDialog();
        assertTrue(page.isShowing());
        PcsLoginTest.tap(page, "social:" + SocialType.QQ.getType());
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The social sign-in is started for a result with request code 1001, and the social type
        // is passed as a serializable extra.
        assertEquals(1001, started.requestCode);
        assertEquals(SocialType.QQ, started.intent.getSerializableExtra("social_type"));

        SocialLoginActivity social = Robolectric.buildActivity(SocialLoginActivity.class, started.intent).setup().get();
        // SocialLoginActivity finishes by itself and returns result code 1002, with -1 under
        // result_code in its data.
        Dialogs.await(social::isFinishing);
        assertEquals(1002, shadowOf(social).getResultCode());
        assertEquals(-1, shadowOf(social).getResultIntent().getIntExtra("result_code", 0));
        // Passing that result back to the download activity closes the login page, and no file has
        // been downloaded at that point.
        shadowOf(activity).receiveResult(started.intent, 1002, shadowOf(social).getResultIntent());
        assertFalse(page.isShowing());
        assertFalse(arrived().exists());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void savedTokenCountsAsLoggedInSoTheCloudDownloadStartsAtOnce() throws Exception {
        // A fake cloud server that accepts the token t0k.
        PcsServer pcs = new PcsServer("t0k", 1, 0);
        try {
            // The base URL preference points the cloud client at the fake server. commit() writes
            // it before the client reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(FileOps.PREF_BASE_URL, pcs.getBaseUrl()).commit();
            AppSettings.getInstance().setAccount("ann", "t0k");
            // The saved account and token are read into the session, so the cloud choice starts
            // downloading without a login prompt.
            PcsLoginTest.readSavedSession();
            cloudChoice();
            List<FileTask> tasks = TaskManager.getInstance().getTasks();
            // The newest task is the one the cloud choice just added.
            FileTask task = tasks.get(tasks.size() - 1);
            assertTrue(task instanceof PcsDownloadTask);
            Dialogs.await(() -> task.getStatus() == 4);
            assertEquals(4, task.getStatus());
        } finally {
            pcs.stop();
            // The cached token is cleared, so later tests start without a session.
            PcsCache.getInstance().setToken(null);
        }
    }
}
