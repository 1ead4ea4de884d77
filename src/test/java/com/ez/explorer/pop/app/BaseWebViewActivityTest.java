/*
 * Follows the privacy statement from the splash consent dialog into the web view screen, then
 * drives its WebViewClient by hand. The screen shows loading text first and the content once the
 * page finishes. On an error it shows a network message, and Refresh reloads the bundled page.
 * Back steps through the web view's history and finishes the screen only when no earlier entry is
 * left. A recursive helper finds a view by its exact text.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    private static final String PAGE = "file:///android_asset/es_privacy_content.html";

    /**
     * Depth-first search from v for a TextView whose text matches exactly. It returns the first
     * match in child order, or null. A view that is not a ViewGroup and does not match ends its
     * branch, because the loop condition fails at once.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The splash consent's title opens the statement as a web page: loading, error, Refresh, Back walks history. */
    @Test
    public void consentTitleOpensBundledPageRefreshAndBackWalksHistory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_title).performClick();
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.base_web_view_WebView);
        TextView progress = page.findViewById(R.id.base_web_view_progress_tv);
        // The bundled asset page is loaded straight away, and the progress text says loading until
        // the client reports back.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.progress_loading), progress.getText().toString());

        // The shadow WebView loads nothing, so the client's callbacks are called by hand with the
        // same URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.base_web_view_progress_view).getVisibility());

        // An error reported for the page replaces the loading text with the network error message.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        assertEquals(page.getString(R.string.upgrade_net_error), progress.getText().toString());
        // The Refresh text may sit inside a clickable container, so the search climbs parents
        // until it reaches a view with a click listener.
        View refresh = find(page.getWindow().getDecorView(), page.getString(R.string.action_refresh));
        while (!refresh.hasOnClickListeners()) {
            refresh = (View) refresh.getParent();
        }
        refresh.performClick();
        assertEquals(page.getString(R.string.progress_loading), progress.getText().toString());
        // Refresh sets the loading text again and reloads the same bundled URL.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // Two history entries give the web view a page to go back to, so the first Back steps back
        // instead of finishing.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "#terms");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getGoBackInvocations() > 0);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After one step back no earlier entry is left, so the second Back finishes the activity.
        assertTrue(page.isFinishing());
    }
}
