package com.ez.explorer.pop.app.analysis.view;

import android.app.Activity;

class AnalysisFloatPopup$1 implements Runnable {
	final AnalysisFloatPopup this$0;

	AnalysisFloatPopup$1(AnalysisFloatPopup analysisfloatpopup) {
		this.this$0 = analysisfloatpopup;
	}

	@Override
	public void run() {
		// Dismisses only while showing and while the activity is not finishing. Any exception,
		// including a failed cast, is swallowed.
		try {
			if (this.this$0.popupWindow.isShowing()
					&& !((Activity) this.this$0.context).isFinishing()) {
				this.this$0.popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
