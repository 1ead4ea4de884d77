/*
 * Drives the message page from start to finish: the explorer's "show_web_view" intent opens
 * WebActivity with the given URL. The test then calls the WebView's chrome client, its view client
 * and its "messagebox" script interface directly through Robolectric shadows, as page loading and
 * page scripts would. Together the tests cover the title bar, mailto handling, installed-app
 * checks, store links, which activities goToFunction may start, and a progress dialog shown and
 * dismissed from background threads.
 */
package com.ez.explorer.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The message's page: its title, a mailto link to the mail app, and the script bridge's answers. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void thePageShowsItsTitleSendsMailAndAnswersItsScripts() throws Exception {
        String url = "https://www.example.org/news/m2";
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra("action", "show_web_view").putExtra("url", url)).setup().get();
        // The explorer does not show the page itself but forwards to WebActivity, so the page is
        // built from that started intent and keeps the same extras.
        Intent opened = shadowOf(explorer).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Firing onReceivedTitle by hand simulates the page reporting its title, and the activity
        // is expected to copy it into the top_middle text view.
        shadow.getWebChromeClient().onReceivedTitle(web, "What's new");
        assertEquals("What's new", ((TextView) page.findViewById(R.id.top_middle)).getText().toString());

        // Returning true means the activity handled the mailto link itself instead of letting the
        // WebView navigate. The address before the query becomes the single EXTRA_EMAIL entry of
        // an ACTION_SEND intent.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.org?subject=Hi"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        MessageBoxJavaScriptInterface bridge = (MessageBoxJavaScriptInterface) shadow.getJavascriptInterface("messagebox");
        assertEquals(page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName, bridge.getVersionName());
        // The same package is checked before and after it is installed in the shadow package
        // manager, so a stale answer would fail the second assertion.
        assertFalse(bridge.checkAPPInstalled("org.example.notes"));
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        shadowOf(page.getPackageManager()).installPackage(notes);
        assertTrue(bridge.checkAPPInstalled("org.example.notes"));
        // goToGooglePlay is expected to start an intent whose data is the store details address,
        // with the package as its id parameter.
        bridge.goToGooglePlay("org.example.notes");
        assertEquals("http://market.android.com/details?id=org.example.notes", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /**
     * Shared by the later tests, which build the page straight from a URL intent instead of going
     * through the explorer.
     */
    private static MessageBoxJavaScriptInterface bridge(WebActivity page) {
        return (MessageBoxJavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("messagebox");
    }

    @Test
    public void thePageStartsOnlyExportedActivities() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "https://www.example.org/news/m3")).setup().get();
        MessageBoxJavaScriptInterface bridge = bridge(page);
        // Started activities are read from the application's shadow rather than the page's. The
        // queue is cleared first, so only intents started by the bridge calls below are seen.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        bridge.goToFunction(page.getPackageName(), WebActivity.class.getName());
        bridge.goToFunction(page.getPackageName(), WebActivity.class.getName(), "x");
        // Neither call, with or without the extra argument, may start WebActivity; null means no
        // intent was queued.
        assertNull(app.getNextStartedActivity());
        // Another class name in the same package does start, so the refusal above depends on the
        // target activity and not on the package.
        bridge.goToFunction(page.getPackageName(), "com.velvatra.explorer.FirstActivity");
        assertEquals("com.velvatra.explorer.FirstActivity", app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBridgeShowsAndDismissesItsProgressFromItsOwnThread() throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "https://www.example.org/news/m4")).setup().get();
        MessageBoxJavaScriptInterface bridge = bridge(page);
        // The bridge is called from plain threads, as script callbacks are. The dialog work then
        // runs on the main looper, so the looper is idled after each join before the dialog state
        // is checked.
        Thread show = new Thread(() -> bridge.progressDialogShow(true));
        show.start();
        // The 10-second join timeout keeps a hung call from blocking the test forever.
        show.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        Thread dismiss = new Thread(bridge::progressDialogDissmiss);
        dismiss.start();
        dismiss.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
