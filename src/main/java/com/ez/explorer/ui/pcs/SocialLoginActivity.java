package com.ez.explorer.ui.pcs;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;
import com.explorer.file.manager.cleanersuper.R;

public class SocialLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_sapi_webview);
		SapiWebView webView = (SapiWebView) findViewById(R.id.sapi_webview);
		webView.setOnBackCallback(new SocialLoginActivity$1(this, webView));
		webView.setOnFinishCallback(new SocialLoginActivity$2(this));
		webView.setAuthorizationListener(new SocialLoginActivity$3(this));
		webView.loadSocialLogin((SocialType) getIntent().getSerializableExtra("social_type"));
	}

	protected void clearState()
	{
	}
}
