package com.ez.explorer.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class PcsLoginPrompt$2 implements SapiWebView.OnFinishCallback {
	final PcsLoginPrompt this$0;

	PcsLoginPrompt$2(PcsLoginPrompt paramPcsLoginPrompt) {
		this.this$0 = paramPcsLoginPrompt;
	}

	/**
	 * Finishing the web view asks for confirmation instead of closing.
	 */
	public void onFinish() {
		this.this$0.showExitDialog();
	}
}
