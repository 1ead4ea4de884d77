package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    private static final String PAGE = "file:///android_asset/es_privacy_content.html";

    @Test
    public void bundledPageLoadsShowsErrorsAndBackWalksHistory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebViewActivity.start(host, PAGE);
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.base_web_view_WebView);
        TextView progress = page.findViewById(R.id.base_web_view_progress_tv);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.progress_loading), progress.getText().toString());

        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.base_web_view_progress_view).getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        assertEquals(page.getString(R.string.upgrade_net_error), progress.getText().toString());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "#terms");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getGoBackInvocations() > 0);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
