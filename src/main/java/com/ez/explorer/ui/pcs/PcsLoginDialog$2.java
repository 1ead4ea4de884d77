package com.ez.explorer.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class PcsLoginDialog$2 implements SapiWebView.OnBackCallback {
	final PcsLoginDialog this$0;

	PcsLoginDialog$2(PcsLoginDialog paramPcsLoginDialog) {
		this.this$0 = paramPcsLoginDialog;
	}

	public void onBack() {
		SapiWebView webView = PcsLoginDialog.getWebView(this.this$0);
		// Without a web view, back simply dismisses, and that also delivers the result.
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			this.this$0.dismiss();
	}
}
