/*
 * Shows one web page in an embedded WebView, taking the address and a video flag from the
 * launching intent. onCreate builds the view and its client, then loadIntentUrl decodes the
 * address, may force landscape, and calls loadUrl. The client callbacks switch a shared progress
 * overlay among loading, error and content states, and the error flag they share keeps a failed
 * page from being shown as content when it finishes. Back steps through the WebView's history and
 * leaves the activity once there is nothing left to go back to.
 */
package com.ez.explorer.pop.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESWebView;

import app.promo.ActionMenuItem;
import app.promo.ThemedBaseActivity;

import java.net.URLDecoder;
import java.util.List;

public class BaseWebViewActivity extends ThemedBaseActivity {

    private ESWebView webView;

    private View progressView;
    private ProgressBar progressBar;
    private TextView progressText;
    public static String EXTRA_URL = "url";
    public static String EXTRA_SHOW_VIDEO = "is_show_video";

    private String url;
    private boolean showVideo = false;
    // Set by loadUrl so that history is cleared again once the new page is the current entry.
    private boolean clearHistoryPending = false;

    protected boolean shouldHideStatusBar() {
        return false;
    }

    /**
     * Installs the layout's toolbar as the support action bar, tints its title from the theme, and
     * returns that bar to the base class.
     */
    @Override
    protected ActionBar createDiskShortcut() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removes the action bar's shadow each time the activity starts.
        getSupportActionBar().setElevation(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_view);
        // initWebView must run first because loadUrl uses the web view and the progress views; the
        // empty title stays until onPageFinished sets the page title.
        initWebView();
        loadIntentUrl();
        setTitle("");
    }


    private void initWebView() {
        webView = (ESWebView) findViewById(R.id.base_web_view_WebView);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes these named JavaScript interfaces so page scripts cannot reach them once
        // JavaScript is enabled.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new WebViewClient() {
            // Reset on each page start and set by onReceivedError, so it tells onPageFinished
            // whether the current load failed.
            private boolean isError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of another app; returning true
                // reports that the load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                showLoading();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finish after loadUrl clears history, which drops the page that
                // was current before the load so back cannot return to it.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }
                // onPageFinished still arrives after an error, so skipping here keeps the error
                // message up and the web view hidden.
                if (!isError) {
                    setTitle(view.getTitle());
                    showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                showError();
            }
        });


        progressView = findViewById(R.id.base_web_view_progress_view);
        progressBar = (ProgressBar) findViewById(R.id.base_web_view_progress_bar);
        progressText = (TextView) findViewById(R.id.base_web_view_progress_tv);
    }

    private void loadIntentUrl() {
        url = getIntent().getStringExtra(EXTRA_URL);
        // URLDecoder turns escapes such as %2F into / and + into a space before the address is
        // loaded.
        url = URLDecoder.decode(url);

        // Compared as a string because start stores the flag with String.valueOf; a missing extra
        // leaves showVideo false.
        if ("true".equals(getIntent().getStringExtra(EXTRA_SHOW_VIDEO))) {
            showVideo = true;
            // Landscape is only requested when it is not already the requested orientation.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        loadUrl(url);
    }


    /**
     * The web view's visibility is not touched here, so after an error it stays hidden until
     * showContent runs.
     */
    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.progress_loading));
    }

    /**
     * The spinner and the page are hidden and only the network error text remains.
     */
    private void showError() {
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(R.string.upgrade_net_error);
        webView.setVisibility(View.GONE);
    }

    private void showContent() {
        // In video mode each successful page finish makes the window full screen and hides the
        // action bar.
        if (showVideo) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
        }
        webView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears history and the whole cache, including disk files, before loading, so a refresh
     * fetches the page again; the result is always true.
     */
    private boolean loadUrl(String url) {
        showLoading();
        webView.clearHistory();
        clearHistoryPending = true;
        webView.clearCache(true);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView, or finishes the activity when there is no
        // history, and the event is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void loadMenuItems(List<ActionMenuItem> menuItems) {
        // Refresh reloads the address from the intent, not the page currently shown, and clears
        // history again.
        menuItems.add(new ActionMenuItem(R.drawable.toolbar_refresh, R.string.action_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                loadUrl(url);
                return false;
            }
        }).setShowAsAction(true));
    }

    /**
     * Opens the page without video mode.
     */
    public static void start(Context context, String url) {
        start( context,  url,  false);
    }

    public static void start(Context context, String url, boolean showVideo) {
        // The address is stored as given; loadIntentUrl decodes it on arrival.
        Intent i = new Intent(context, BaseWebViewActivity.class);
        i.putExtra(EXTRA_URL, url);
        // read back with getStringExtra, so it is stored as a string
        i.putExtra(EXTRA_SHOW_VIDEO, String.valueOf(showVideo));
        context.startActivity(i);
    }

}
