package com.ez.explorer.pop.app.analysis.view;

import android.app.Activity;
import android.view.View;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;

class AnalysisFloatPopup$2 implements View.OnClickListener {
	final AnalysisFloatPopup this$0;

	AnalysisFloatPopup$2(AnalysisFloatPopup analysisfloatpopup) {
		this.this$0 = analysisfloatpopup;
	}

	@Override
	public void onClick(View arg0) {
		try {
			if (this.this$0.popupWindow.isShowing()
					&& !((Activity) this.this$0.context).isFinishing()) {
				this.this$0.popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if closing the popup threw, because that exception is caught above.
		this.this$0.scanView.dismiss();
		// Navigation happens only for a FileExplorerActivity context. Other contexts just close
		// the popup and log the click event.
		if (this.this$0.context != null && this.this$0.context instanceof FileExplorerActivity) {
			((FileExplorerActivity) this.this$0.context).openPath("analysis://", null);
		}
		StatisticsManager.getInstance().trackEvent("analyze_float_click", "click");
	}
}
