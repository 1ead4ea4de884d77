/*
 * Offers the same web sign-in as PcsLoginDialog, but as a registration prompt. Finishing the page
 * without signing in opens a PcsExitDialog in register mode instead of closing. On the first
 * successful authorization it creates the registration and registers the root path pattern. It
 * then works out the account, requests a token, caches it in PcsCache in mode 1 and dismisses.
 * dismiss() always reports through onLoginResult, so closing without a token tells the listener
 * the login failed.
 */
package com.ez.explorer.ui.pcs;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.BasePage;

import app.promo.PathRegistry;

public class PcsLoginPrompt extends ContentDialog {
	private Context context;
	private PcsExitDialog exitDialog;
	/**
	 * Never changed here, so tokens are always saved to AppSettings and cached when PcsCache
	 * exists.
	 */
	private boolean persistent = false;
    private AppSettings settings;
    private PcsCache fileStore;
	private String source;
	private String resultToken;
	private String resultAccount;
    private boolean loggingIn;

	public PcsLoginPrompt(Context context) {
        this(context, true);
	}

    public PcsLoginPrompt(Context context,boolean flag)
    {
        super(context);

        this.context = context;
        settings = AppSettings.getInstance();
        fileStore = PcsCache.getInstance();
        FileExplorerApplication.init(context);
        init();
	}

	void init() {
        resetState();
	}

    private void onLoginResult(String account, String token)
    {
        if(token != null) {
            saveToken(account, token);
            settings.markLogin();
            if(listener != null)
                listener.onResult(true, account, token);
            StatisticsManager.getInstance();
            try
            {
                BasePage basePage = FileExplorerActivity.getInstance().getCurrentPage();
                AppSettings appSettings = AppSettings.getInstance();
                String path = appSettings.getPath(AppInfo.oem);
                path = PathUtils.normalize(path);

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

    private void saveToken(String account, String token)
    {
        if(!persistent)
            settings.setAccount(account, token);
    }

    /**
     * Builds a fresh exit dialog each time, sharing this prompt's listener. Its try and exit
     * buttons close this prompt.
     */
    final void showExitDialog()
    {
        exitDialog = new PcsExitDialog(context, this);
        exitDialog.showRegisterMode();
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    /**
     * Also reached through cancel(), which the exit dialog's exit action uses, so every close
     * reports a result.
     */
    @Override
    public void dismiss() {
        loggingIn = false;
        onLoginResult(resultAccount, resultToken);
        super.dismiss();
    }

    protected void resetState() {

    }

    public void showLoginView(boolean flag) {
        show();
    }

    @Override
    public void show() {
        SapiWebView webView = new SapiWebView(context);
        webView.setOnFinishCallback(new FinishCallback(this));
        webView.setAuthorizationListener(mAuthorizationListener);
        setContentView(webView);
        loggingIn = true;
        super.show();
        webView.loadLogin();
    }

    private AuthorizationListener mAuthorizationListener = new AuthorizationListener() {
        public void onSuccess() {
            if(!loggingIn) return;
            if(settings.getRegistration() == null){
                settings.createRegistration();
                String root = AppConstants.getRootPath();
                if(!root.endsWith("/")) root += "/";
                PathRegistry.getInstance().add(root + "*");
            }
            settings.setPendingAccount((String)null);
            // Closes the exit dialog if the user signed in after it opened.
            if(exitDialog != null)
                exitDialog.dismiss();
            StatisticsManager.getInstance();
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            String account = session.username;
            // Same fallback as the other dialog: username, then email, then uid.
            if ((account == null) || (account.length() == 0))
                account = session.email;
            if ((account == null) || (account.length() == 0))
                account = session.uid;
            resultAccount = account;

            // The newline-joined credential and account are encoded behind the login: prefix; no
            // account hint is sent from here.
            String credential = "login:" + StringUtils.encode(session.bduss + "\n" + account);

            String token = PcsAuthHelper.requestToken(context, credential, persistent,  source, null);
            // When PcsCache gave no instance, the token is still kept for the listener.
            if(persistent || fileStore == null)
                resultToken = token;
            else {
                fileStore.setMode(1);
                fileStore.setToken(token);
                resultToken = token;
            }
            dismiss();
        }

        public void onFailed(int errorCode, String errorMsg)
        {
        }
    };

	static class FinishCallback implements SapiWebView.OnFinishCallback {
		final PcsLoginPrompt prompt;

		FinishCallback(PcsLoginPrompt prompt) {
			this.prompt = prompt;
		}

		/**
		 * Finishing the page opens the exit question rather than closing the prompt.
		 */
		public void onFinish() {
			this.prompt.showExitDialog();
		}
	}
}
