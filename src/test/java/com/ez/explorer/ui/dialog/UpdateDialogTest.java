/*
 * Drives the settings screen's update check against a local HTTP server from the JDK's
 * com.sun.net.httpserver and checks which dialog follows each kind of reply. checkUpdate builds
 * the settings activity and clicks the update row. Each test then stores the server's URL in the
 * update-URL preference and waits with Dialogs.await for the expected text. In the first test the
 * handler reads a one-element array on every request, so changing it between two checks changes
 * the offered version without restarting the server. Each server is stopped in a finally block.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.PopPreferenceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * Builds a fresh settings activity on each call and clicks list position 1 (row id 1), which
     * the tests treat as the update check. It returns the activity so callers can read its strings
     * and the intents it starts.
     */
    private static PopPreferenceActivity checkUpdate() {
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        // The first child of android.R.id.content is cast to ListView, so this relies on the
        // settings list sitting directly under the content view.
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(null, 1, 1);
        return settings;
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndDownloadedForInstall() throws Exception {
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes its default. The
        // base URL below is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Held in an array so the handler lambda, which needs an effectively final variable, reads
        // the current value on every request.
        String[] version = {"1"};
        server.createContext("/update.json", ex -> {
            // The reply's urls entry points back at this same server's /app.apk path, so the
            // download also stays local.
            byte[] json = ("{\"version\":\"" + version[0] + "\",\"market\":\"market://details?id=x\",\"urls\":[{\"url\":\"" + base + "/app.apk\"}]}").getBytes();
            ex.sendResponseHeaders(200, json.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(json);
            }
        });
        // Serves 1000 zero bytes with a matching Content-Length of 1000.
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, 1000);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[1000]);
            }
        });
        server.start();
        try {
            // commit() writes synchronously, so the URL is stored before the check reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(PopPreferenceActivity.PREF_UPDATE_URL, base + "/update.json").commit();
            // The manifest's own versionCode (1) is the installed version: the latest.
            PopPreferenceActivity first = checkUpdate();
            Dialogs.await("the latest version", () -> Dialogs.withText(Dialogs.latest(), first.getString(R.string.upgrade_is_latest)) != null);
            Dialogs.latest().dismiss();
            // 99999 is above the installed version 1, so the next check should offer an update.
            version[0] = "99999";
            PopPreferenceActivity settings = checkUpdate();
            Dialogs.await(() -> Dialogs.withText(Dialogs.latest(), "A new version is available") != null);
            assertNotNull(Dialogs.withText(Dialogs.latest(), "A new version is available"));
            ((BaseDialog) Dialogs.latest()).getConfirmButton().performClick();
            // Waits for an ACTION_VIEW intent because the download and the hand-off to install
            // finish asynchronously after the confirm click.
            Dialogs.await(() -> shadowOf(settings).peekNextStartedActivity() != null
                    && Intent.ACTION_VIEW.equals(shadowOf(settings).peekNextStartedActivity().getAction()));
            Intent install = shadowOf(settings).getNextStartedActivity();
            // This is the MIME type of an Android package file, which shows the downloaded file is
            // handed over to be installed.
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aReplyWithoutAnUrlListShowsTheErrorNotTheLatestVersion() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update.json", ex -> {
            // The reply has only a version field and no urls array, and the check must report a
            // network error instead of treating version 1 as the latest.
            byte[] json = "{\"version\":\"1\"}".getBytes();
            ex.sendResponseHeaders(200, json.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(json);
            }
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(PopPreferenceActivity.PREF_UPDATE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json").commit();
            checkUpdate();
            Dialogs.await("the network error", () -> Dialogs.withText(Dialogs.latest(), "Network error") != null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noUpdateServerShowsTheNetworkError() throws Exception {
        // No update URL is written in this test, so the check uses whatever the activity falls
        // back to, and the test expects that request to fail.
        checkUpdate();
        Dialogs.await(() -> Dialogs.withText(Dialogs.latest(), "Network error") != null);
        assertNotNull(Dialogs.withText(Dialogs.latest(), "Network error"));
    }
}
