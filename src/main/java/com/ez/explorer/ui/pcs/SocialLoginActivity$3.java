package com.ez.explorer.ui.pcs;

import android.content.Intent;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

class SocialLoginActivity$3 extends AuthorizationListener {
	final SocialLoginActivity this$0;

	SocialLoginActivity$3(SocialLoginActivity paramSocialLoginActivity) {
		this.this$0 = paramSocialLoginActivity;
	}

	public void onSuccess() {
		// Result 1001 reports success without data.
		this.this$0.setResult(1001);
		this.this$0.finish();
	}

	public void onFailed(int paramInt, String paramString) {
		Intent localIntent = new Intent();
		localIntent.putExtra("result_code", paramInt);
		localIntent.putExtra("result_msg", paramString);
		// Result 1002 carries the login error code and message as extras.
		this.this$0.setResult(1002, localIntent);
		this.this$0.finish();
	}
}
