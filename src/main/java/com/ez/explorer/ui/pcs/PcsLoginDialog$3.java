package com.ez.explorer.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class PcsLoginDialog$3 implements SapiWebView.OnFinishCallback {
	final PcsLoginDialog this$0;

	PcsLoginDialog$3(PcsLoginDialog paramPcsLoginDialog) {
		this.this$0 = paramPcsLoginDialog;
	}

	public void onFinish() {
		// Finishing the web view dismisses the dialog and delivers its result.
		this.this$0.dismiss();
	}
}
