/*
 * Tests the Pcs login flows. One test follows the download screen's register prompt, its exit
 * dialog and the try-again choice. The other is a direct login that reuses an account token saved
 * in AppSettings. setUp clears the cached token and builds an explorer, and tearDown turns the
 * static pcsEnabled flag back off. Login pages are driven by calling the WebView shadow's client
 * with a link, and Dialogs.await waits for dialogs that open or close asynchronously.
 */
package com.ez.explorer.ui.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.app.DownloaderActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class PcsLoginTest {
    /**
     * Each callback result is kept as a pair of the success flag and the token. The account
     * argument is dropped.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final PcsLoginDialog.LoginCallback callback = (success, account, token) -> results.add(new Object[]{success, token});
    private FileExplorerActivity activity;

    @Before
    public void setUp() {
        // Clears the singleton's token so a login from another test does not carry over.
        PcsCache.getInstance().setToken(null);
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // pcsEnabled is static and would otherwise stay true in later tests.
        PopSettings.pcsEnabled = false;
    }

    /** Forgets the session, so that it is read from the settings again as at the app's start. */
    public static void readSavedSession() throws Exception {
        // Nulls the private static instance field by reflection, so the next PcsCache.getInstance
        // has no cached object to return.
        java.lang.reflect.Field instance = PcsCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps a link of the stand-in's login page in the dialog ("login:" signs in). */
    public static void tap(Dialog dialog, String link) {
        WebView page = Dialogs.first(dialog, WebView.class);
        // Calls shouldOverrideUrlLoading directly, the hook a WebView calls on navigation, so the
        // dialog's client handles the link as if it were tapped.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void downloadScreensRegisterPromptAsksToExitContinueOrTryAgain() throws Exception {
        // The default locale is China only while the download screen is built and is restored
        // right after, so later code and tests keep the original.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        DownloaderActivity download = Robolectric.buildActivity(DownloaderActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("http://localhost/a.bin"), "application/octet-stream")).setup().get();
        Locale.setDefault(locale);
        // Position 1 of the first list dialog leads to the register choice.
        Dialogs.first(Dialogs.latest(), ListView.class).performItemClick(null, 1, 1);
        Dialogs.click(Dialogs.latest(), download.getText(R.string.register));
        PcsLoginPrompt prompt = (PcsLoginPrompt) Dialogs.latest();
        tap(prompt, "login:");
        // Waits until another dialog has replaced the prompt.
        Dialogs.await(() -> Dialogs.latest() != prompt);
        Dialog exit = Dialogs.latest();
        assertTrue(exit instanceof PcsExitDialog);
        assertNotNull(Dialogs.withText(exit, activity.getString(R.string.exist_pcs_register_info)));
        exit.findViewById(R.id.button_continue).performClick();
        assertFalse(exit.isShowing());

        // Reopens the exit dialog directly to test its other button.
        prompt.showExitDialog();
        Dialogs.latest().findViewById(R.id.button_try).performClick();
        Dialogs.await(() -> Dialogs.latest() instanceof PcsLoginDialog);
        Dialog login = Dialogs.latest();
        tap(login, "login:");
        Dialogs.await(() -> !login.isShowing());
        assertFalse(login.isShowing());
        // The login through try-again closes its dialog but leaves the cache not logged in.
        assertFalse(PcsCache.getInstance().isLoggedIn());
    }

    @Test
    public void savedTokenCountsAsLoggedInAndRefreshesTheCloudPage() throws Exception {
        File cloud = Environment.getExternalStorageDirectory();
        cloud.mkdirs();
        // Opens external storage first so there is a page for the login to refresh.
        activity.openPath(cloud.getAbsolutePath());
        PopSettings.pcsEnabled = true;
        // Saves account ann with token t0k for the direct login to pick up.
        AppSettings.getInstance().setAccount("ann", "t0k");
        // Created after the page was opened, so it is listed only if the login refreshes the page.
        assertTrue(new File(cloud, "fresh.txt").createNewFile());

        PcsDirectLoginDialog direct = new PcsDirectLoginDialog(activity);
        direct.setCallback(callback);
        direct.start();
        // start completes asynchronously, and the callback fills results.
        Dialogs.await(() -> !results.isEmpty());
        assertEquals(Boolean.TRUE, results.get(0)[0]);
        assertEquals("t0k", PcsCache.getInstance().getToken());
        assertEquals("fresh.txt", activity.getCurrentPage().getEntries().get(0).getName());
    }
}
