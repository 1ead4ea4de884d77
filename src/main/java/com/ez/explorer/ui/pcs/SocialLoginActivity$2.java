package com.ez.explorer.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class SocialLoginActivity$2 implements SapiWebView.OnFinishCallback {
	final SocialLoginActivity this$0;

	SocialLoginActivity$2(SocialLoginActivity paramSocialLoginActivity) {
		this.this$0 = paramSocialLoginActivity;
	}

	/**
	 * Closing the login web view also closes the hosting activity.
	 */
	public void onFinish() {
		this.this$0.finish();
	}
}
