// Stand-in for the cloud drive's sign-in SDK (not served by any registry): its sign-in page. The
// sign-in service is not here, so signing in ends with the failure: the listener hears it, then the
// page finishes. The login page links sign-in (login:) and the social accounts; a social tap tells the
// social handler. A social sign-in page ends at once.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {
    public static final int ERROR_NO_SERVICE = -1;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    private OnBackCallback backCallback;
    private OnFinishCallback finishCallback;
    private AuthorizationListener authorizationListener;
    private Handler socialHandler;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /** Told the social account type (SocialType.getType()) that the page's social button picked. */
    public void setSocialLoginHandler(Handler handler) {
        socialHandler = handler;
    }

    public void loadLogin() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("login:")) {
                    decline();
                    return true;
                }
                if (socialHandler == null || !url.startsWith("social:")) {
                    return false;
                }
                socialHandler.sendEmptyMessage(Integer.parseInt(url.substring(7)));
                return true;
            }
        });
        StringBuilder page = new StringBuilder("<a href=\"login:\">Sign in</a><br>");
        for (SocialType type : SocialType.values()) {
            page.append("<a href=\"social:").append(type.getType()).append("\">").append(type).append("</a><br>");
        }
        loadDataWithBaseURL(null, page.toString(), "text/html", "utf-8", null);
    }

    public void loadSocialLogin(SocialType type) {
        post(this::decline);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backCallback != null) {
            backCallback.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void decline() {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_NO_SERVICE, "sign-in service not available");
        }
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
