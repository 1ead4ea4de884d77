/*
 * Runs a social sign-in in its own activity for PcsLoginDialog, loading the SocialType passed in
 * the social_type extra. Success finishes with result code 1001. Failure finishes with 1002,
 * carrying result_code and result_msg extras. Back walks the web history before finishing. The
 * caller starts it with request code 1001 and checks these codes in onActivityResultHandled.
 */
package com.ez.explorer.ui.pcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.explorer.file.manager.cleanersuper.R;

public class SocialLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_sapi_webview);
		SapiWebView webView = findViewById(R.id.sapi_webview);
		webView.setOnBackCallback(new BackCallback(this, webView));
		webView.setOnFinishCallback(new FinishCallback(this));
		webView.setAuthorizationListener(new LoginResultListener(this));
		// The social_type extra is put by PcsLoginDialog's SocialLoginHandler.
		webView.loadSocialLogin((SocialType) getIntent().getSerializableExtra("social_type"));
	}

	protected void clearState()
	{
	}

	static class BackCallback implements SapiWebView.OnBackCallback {
		final SocialLoginActivity activity;

		final SapiWebView webView;

		BackCallback(SocialLoginActivity activity, SapiWebView webView) {
			this.activity = activity;
			this.webView = webView;
		}

		public void onBack() {
			if (this.webView.canGoBack())
				this.webView.goBack();
			else
				this.activity.finish();
		}
	}

	static class FinishCallback implements SapiWebView.OnFinishCallback {
		final SocialLoginActivity activity;

		FinishCallback(SocialLoginActivity activity) {
			this.activity = activity;
		}

		/**
		 * Closing the page this way sets no result code, so the caller receives the platform
		 * default, RESULT_CANCELED.
		 */
		public void onFinish() {
			this.activity.finish();
		}
	}

	static class LoginResultListener extends AuthorizationListener {
		final SocialLoginActivity activity;

		LoginResultListener(SocialLoginActivity activity) {
			this.activity = activity;
		}

		public void onSuccess() {
			this.activity.setResult(1001);
			this.activity.finish();
		}

		public void onFailed(int errorCode, String errorMessage) {
			Intent data = new Intent();
			data.putExtra("result_code", errorCode);
			data.putExtra("result_msg", errorMessage);
			this.activity.setResult(1002, data);
			this.activity.finish();
		}
	}
}
