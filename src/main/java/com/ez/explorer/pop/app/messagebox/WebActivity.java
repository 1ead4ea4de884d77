/*
 * Hosts a WebView that loads the URL passed in the "url" extra, with the message box JavaScript
 * bridge attached under the name "messagebox". The view client keeps further navigation inside the
 * same WebView, sending the starting URL as Referer, and turns mailto links into a send-mail
 * intent. The chrome client updates the title and progress bar and handles file-upload requests. A
 * file request opens a chooser offering an image picker and the camera; the result returns through
 * onActivityResult to the stored callback. When "back_home" is set, the back key and the top-left
 * button can return to the home activity.
 */
package com.ez.explorer.pop.app.messagebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.ESWebView;
import com.ez.explorer.pop.utils.WindowUtils;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.filees.explorerfile.stat.StatParams;
import com.filees.explorerfile.stat.TokenManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

    private ESWebView webView;
    private ProgressBar progressBar;
    private String cameraImagePath;
    private ValueCallback<Uri> filePathCallback;

    private String url;
    private boolean backToHome;

    private TextView titleView;
    private boolean loadError = false;
    private boolean pageLoaded = false;

    private long pageStartTime;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Records the time before layout work begins. The value is reset on each reload and each
        // page start.
        pageStartTime = SystemClock.currentThreadTimeMillis();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        // With no URL the activity finishes before setContentView, so webView stays null.
        // onKeyDown and onDestroy both check for that.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        backToHome = intent.getBooleanExtra("back_home", false);


        setContentView(R.layout.message_box_web_activity);
        WindowUtils.setupWindow(this);

        titleView = (TextView) findViewById(R.id.top_middle);
        webView = (ESWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.process_bar);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backToHome) {
                    startActivity(new Intent(WebActivity.this, FileExplorerActivity.class));
                }
                finish();
            }
        });

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error flag and restarts the timer before reloading.
                loadError = false;
                pageStartTime = SystemClock.currentThreadTimeMillis();
                webView.reload();
            }
        });

        // These three interface names are removed from the WebView before the app's own bridge is
        // added.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Pages call the bridge methods through the window.messagebox object.
        webView.addJavascriptInterface(new MessageBoxJavaScriptInterface(this), "messagebox");
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MessageBoxWebViewClient());
        webView.setWebChromeClient(new MessageBoxWebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // Together with clearCache below, this makes each open fetch fresh content instead of a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // honor the page's viewport meta tag
        webSettings.setUseWideViewPort(true);

        webView.clearView();
        webView.clearCache(true);

        // For the two survey hosts, matched by substring, the first load sends a Referer built
        // from a fixed jump URL plus the token and the stat suffix. For example, token T and
        // suffix S give a referer ending in &_token=T&S.
        if (url.contains("wenjuan.baidu.com") || url.contains("dosurvey.baidu.com")) {
            StringBuffer referer = new StringBuffer("http://www.baidu.com/jump.html")
                    .append("&_token=")
                    .append(TokenManager.getToken(WebActivity.this))
                    .append("&")
                    .append(StatParams.getUrlSuffix(WebActivity.this));
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer.toString());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    private class MessageBoxWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = SystemClock.currentThreadTimeMillis();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            loadError = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A mailto link is handed to a mail app and the page is reloaded. A failure to start
            // the intent, such as no mail app being present, is ignored.
            if (url.startsWith("mailto:")) {
                Activity activity = WebActivity.this;
                MailTo mailTo = MailTo.parse(url);
                Intent i = createMailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                try {
                    activity.startActivity(i);
                } catch (Exception ex) {
                }
                view.reload();
                return true;
            } else {
                // Any other URL is loaded in place with the original url as Referer. Returning
                // true stops the WebView from also loading it in its default way.
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", WebActivity.this.url);
                view.loadUrl(url, headers);
                return true;
            }
        }

        private Intent createMailIntent(String to, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // CC is set as an array only when present; a missing cc puts a null extra.
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // onProgressChanged reads this flag, so a failed load is not marked as loaded.
            loadError = true;
            if (webView != null) {
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }
            }
        }

    }

    private class MessageBoxWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Progress is scaled to the bar's own max, with a floor of one tenth. For a max of
            // 1000: 5 shows 100, 40 shows 400, and 100 hides the bar.
            if (newProgress < 10) {
                progressBar.setProgress(progressBar.getMax() / 10);
            } else if (newProgress < 100) {
                progressBar.setProgress(progressBar.getMax() * newProgress / 100);
            } else {
                progressBar.setVisibility(View.GONE);
                // At 100 the bar is hidden. pageLoaded is set only when there is no error and it
                // is not already set; the early return also skips the call to super.
                if (loadError || pageLoaded)
                    return;
                pageLoaded = true;
            }

            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (filePathCallback != null) {
                return;
            }
            filePathCallback = uploadMsg;
            // onActivityResult matches request code 1 to send the result back to the page.
            startActivityForResult(createFileChooserIntent(), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A data URI counts only when the result is RESULT_OK and data is present.
        Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (requestCode == 1) {
            // RESULT_OK with no data URI is the camera case. The photo at cameraImagePath is used
            // if the file exists, and a media scan broadcast makes it visible to gallery apps.
            if (result == null && resultCode == Activity.RESULT_OK) {
                if (cameraImagePath != null) {
                    File file = new File(cameraImagePath);
                    if (file.exists()) {
                        result = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(intent);
                    }
                }
            }

            if (filePathCallback != null) {
                // The callback receives null on cancel. It is then cleared so the next chooser can
                // open.
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Intent createFileChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The camera intent is added as an extra initial choice next to the content picker, which
        // is set as EXTRA_INTENT.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.messagebox_webview_file_choose));
        return chooser;
    }

    // camera intent

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "messagebox-photos");
        cameraDataDir.mkdirs();
        // Building the camera intent fixes the output path. Each chooser opening therefore picks a
        // new timestamped file in DCIM/messagebox-photos, creating the folder if needed.
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first walks the WebView history. Only when there is no history does it go home
            // (if back_home is set) or fall through to the default handling.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (backToHome) {
                startActivity(new Intent(this, FileExplorerActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
