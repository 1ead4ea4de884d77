package com.ez.explorer.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class SocialLoginActivity$1 implements SapiWebView.OnBackCallback {
	final SocialLoginActivity this$0;

	final SapiWebView val$sapiWebView;

	SocialLoginActivity$1(SocialLoginActivity paramSocialLoginActivity, SapiWebView paramSapiWebView) {
		this.this$0 = paramSocialLoginActivity;
		this.val$sapiWebView = paramSapiWebView;
	}

	/**
	 * Back steps through the web view history first. The activity finishes only when no earlier
	 * page remains.
	 */
	public void onBack() {
		if (this.val$sapiWebView.canGoBack())
			this.val$sapiWebView.goBack();
		else
			this.this$0.finish();
	}
}
