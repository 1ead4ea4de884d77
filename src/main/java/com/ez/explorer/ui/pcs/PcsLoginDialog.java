/*
 * Hosts a SapiWebView login page in a dialog and turns a successful sign-in into a token. show()
 * builds a fresh web view each time and wires the back, finish, social-login and authorization
 * callbacks. On authorization the listener works out an account name, requests a token through
 * PcsAuthHelper, stores it in PcsCache unless persistent, and dismisses. Every dismiss goes
 * through dismissWith(true), which hands resultAccount and resultToken to onLoginResult, so
 * closing without a token reports failure. Social sign-ins other than WEIXIN run in
 * SocialLoginActivity, and the host activity feeds that result back through
 * onActivityResultHandled.
 */
package com.ez.explorer.ui.pcs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.BasePage;

public class PcsLoginDialog extends ContentDialog {
	/**
	 * When true, the token is only returned to the listener: it is neither saved to AppSettings
	 * nor written into PcsCache, and updateTitle may change the title.
	 */
	private boolean persistent;
	private String resultToken;
	private String resultAccount;
    /**
     * True while the web view is showing; authorization callbacks that arrive after a dismiss are
     * ignored.
     */
    private boolean loggingIn;
    private String source;
    private boolean hideTitle;
	Context context;
    private AppSettings settings;
    private PcsCache fileStore;
    private String accountHint;

    /**
     * On success, account and token are set; on failure, both are null.
     */
    public interface LoginCallback {
        public abstract void onResult(boolean success, String account, String token);
    }

	public PcsLoginDialog(Context context) {
        this(context, false, null);
	}

    public PcsLoginDialog(Context context, boolean persistent, String source)
    {
        this(context, persistent, source, false);
    }

    public PcsLoginDialog(Context context, boolean persistent, String source, boolean hideTitle) {
        super(context);

        this.hideTitle = hideTitle;
        FileExplorerApplication.init(context);
        this.context = context;
        this.persistent = persistent;
        this.source = source;
        settings = AppSettings.getInstance();
        fileStore = PcsCache.getInstance();
        init();
	}

	void init() {
        resetState();
	}

    private void saveToken(String account, String token)
    {
        if(!persistent)
            settings.setAccount(account, token);
    }

    private void onLoginResult(String account, String token)
    {
        // A null token, from a close before authorization or a failed token request, is reported
        // as failure.
        if(token != null) {
            saveToken(account, token);
            settings.markLogin();
            if(listener != null)
                listener.onResult(true, account, token);
            try
            {
                BasePage basePage = FileExplorerActivity.getInstance().getCurrentPage();
                AppSettings appSettings = AppSettings.getInstance();
                String path = appSettings.getPath(AppInfo.oem);
                path = PathUtils.normalize(path);

                // Refreshes the visible page only when it shows the stored path for AppInfo.oem.
                // Errors in that lookup are ignored, so the reported login stands.
                if ((basePage != null) && (basePage.getPath() != null) &&
                        (PathUtils.isSamePath(path, basePage.getPath())) && appSettings.isPathEnabled() && PopSettings.pcsEnabled)
                basePage.refresh(true);
            }
            catch (Exception ignored)
            {
            }
        }
        else
        {
            if(listener != null)
                listener.onResult(false, null, null);
        }
    }

    private void dismissWith(boolean success)
    {
        loggingIn = false;
        if(success) {
            // The account name worked out at authorization is passed on with the token.
            onLoginResult(resultAccount, resultToken);
        }
        super.dismiss();
    }

	@Override
	public void setListener(LoginCallback callback) {
		this.listener = callback;
	}

	public void updateTitle(int iconId, String title) {
        // Only persistent dialogs take a title here, and only when hideTitle was not requested.
        if(persistent && title != null && !hideTitle)
            setTitle(title);
	}

	public void showLogin(String paramString1, String paramString2,
                          boolean paramBoolean) {
        show();
	}

	// The login page that show() opens.
	static SapiWebView getWebView(PcsLoginDialog dialog) {
		return dialog.webView;
	}

	protected void resetState()
    {
    }

	/**
	 * Request code 1001 is the one SocialLoginHandler starts. SocialLoginActivity answers with
	 * 1001 on success and 1002 on failure.
	 */
	public void onActivityResultHandled(int requestCode,
                                        Intent data, int resultCode) {
		// A social sign-in that failed (1002) ends the dialog as a failed login does.
		if (requestCode == 1001 && resultCode == 1002)
			dismiss();
	}

	public void onLoginStatus(boolean paramBoolean) {
		if (paramBoolean)
			show();
	}

	@Override
	public void setOnCancelListener(
			DialogInterface.OnCancelListener cancelListener) {

	}

	@Override
	public void dismiss() {
		dismissWith(true);
	}

	public void setAccountHint(String value, String source)
	{
		accountHint = source;
	}

	@Override
	public void show() {
        // A new web view per show, so no page state from an earlier attempt carries over.
        webView = new SapiWebView(context);
        webView.setOnBackCallback(new BackCallback(this));
        webView.setOnFinishCallback(new FinishCallback(this));
        webView.setSocialLoginHandler(new SocialLoginHandler(this));
        webView.setAuthorizationListener(mAuthorizationListener);
        setContentView(webView);
        // Set before the page loads, so an authorization is accepted as soon as it arrives.
        loggingIn = true;
        super.show();
        webView.loadLogin();
    }

    private SapiWebView webView;

    private AuthorizationListener mAuthorizationListener = new AuthorizationListener() {
        public void onSuccess() {
            if(!loggingIn) return;
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            // The name falls back from username to email to uid, each tried only when the one
            // before is null or empty.
            String account = session.username;
            if ((account == null) || (account.length() == 0))
                account = session.email;
            if ((account == null) || (account.length() == 0))
                account = session.uid;

            resultAccount = account;
            // The session credential and the account name are joined by a newline, encoded, and
            // prefixed with login: before the token request.
            String credential = "login:" + StringUtils.encode(session.bduss + "\n" + account);

            String token = PcsAuthHelper.requestToken(context, credential, persistent,  source, accountHint);
            // The cache is skipped when the dialog is persistent or PcsCache gave no instance; the
            // token is still kept for the listener.
            if(persistent || fileStore == null)
                resultToken = token;
            else {
                fileStore.setMode(1);
                fileStore.setToken(token);
                resultToken = token;
            }
            dismiss();
        }

        public void onFailed(int errorCode, String errorMsg) {}
    };

	static class BackCallback implements SapiWebView.OnBackCallback {
		final PcsLoginDialog dialog;

		BackCallback(PcsLoginDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Steps back through the web view's history first, and closes the dialog only from its
		 * first page.
		 */
		public void onBack() {
			SapiWebView webView = PcsLoginDialog.getWebView(this.dialog);
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else
				this.dialog.dismiss();
		}
	}

	static class FinishCallback implements SapiWebView.OnFinishCallback {
		final PcsLoginDialog dialog;

		FinishCallback(PcsLoginDialog dialog) {
			this.dialog = dialog;
		}

		public void onFinish() {
			this.dialog.dismiss();
		}
	}

	static class SocialLoginHandler extends Handler {
		final PcsLoginDialog dialog;

		SocialLoginHandler(PcsLoginDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(
	            Message message)
	    {
			super.handleMessage(message);
			// message.what carries the social type; WEIXIN is not sent to the activity from here.
			if (message.what != SocialType.WEIXIN.getType()) {
	            try {
	                // If getSapiConfiguration throws, no social login is started.
	                SapiAccountManager.getInstance().getSapiConfiguration();
	            }
	            catch (Throwable error) {
	                return;
	            }
	            // dialog.context must be an Activity, since the result comes back through
	            // startActivityForResult with request code 1001.
	            Intent intent = new Intent(dialog.context, SocialLoginActivity.class);
	            intent.putExtra("social_type",
	                             SocialType.getSocialType(message.what));
	         ((Activity) dialog.context).startActivityForResult(intent, 1001);
	     }
	     }
	 }
}
