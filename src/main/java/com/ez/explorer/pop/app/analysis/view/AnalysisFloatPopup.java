package com.ez.explorer.pop.app.analysis.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;

public class AnalysisFloatPopup {

	PopupWindow popupWindow;
	Context context;
	/**
	 * Handler bound to the constructing thread's looper; it holds the delayed DismissTask posted
	 * by show().
	 */
	private Handler handler = new Handler();
	ScanAnimationView scanView;
	private View anchor;

	public AnalysisFloatPopup(Context context, View anchor, boolean showRiskIcon) {
		this.context = context;
		this.anchor = anchor;
		init();

	}

	private int dimenToPx(int dimenRes) {
		return this.context.getResources().getDimensionPixelSize(dimenRes);
	}

	private void init() {
		scanView = new ScanAnimationView(context);
		scanView.setOnClickListener(new ScanClickListener(this));
		// Width and height come from the same dimen resource that ScanAnimationView measures
		// itself with, so the popup matches the view.
		int size = dimenToPx(com.explorer.file.manager.cleanersuper.R.dimen.dp_44);
		popupWindow = new PopupWindow(scanView, size, size);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void hide() {
		// Removing every pending callback first keeps an earlier delayed DismissTask from firing
		// after this explicit hide.
		handler.removeCallbacksAndMessages(null);
		new DismissTask(this).run();
	}

	public void show() {
		popupWindow.showAsDropDown(anchor);
		scanView.start();
		// Each call posts a new five-second dismiss, so calling show() twice leaves two pending
		// tasks until hide() clears them.
		handler.postDelayed(new DismissTask(this), 5000);
	}

	public void release() {
		hide();
		scanView.dismiss();
	}

	static class DismissTask implements Runnable {
		final AnalysisFloatPopup popup;

		DismissTask(AnalysisFloatPopup popup) {
			this.popup = popup;
		}

		@Override
		public void run() {
			try {
				if (this.popup.popupWindow.isShowing()
						&& !((Activity) this.popup.context).isFinishing()) {
					this.popup.popupWindow.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class ScanClickListener implements View.OnClickListener {
		final AnalysisFloatPopup popup;

		ScanClickListener(AnalysisFloatPopup popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View view) {
			try {
				if (this.popup.popupWindow.isShowing()
						&& !((Activity) this.popup.context).isFinishing()) {
					this.popup.popupWindow.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.popup.scanView.dismiss();
			if (this.popup.context != null && this.popup.context instanceof FileExplorerActivity) {
				((FileExplorerActivity) this.popup.context).openPath("analysis://", null);
			}
			StatisticsManager.getInstance().trackEvent("analyze_float_click", "click");
		}
	}
}
