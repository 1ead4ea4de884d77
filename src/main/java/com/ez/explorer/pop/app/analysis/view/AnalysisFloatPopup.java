package com.ez.explorer.pop.app.analysis.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Handler() binds to the constructing thread's Looper, so construct this on a thread that has one,
 * such as the main thread.
 */
public class AnalysisFloatPopup {

	PopupWindow popupWindow;
	Context context;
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
		scanView.setOnClickListener(new AnalysisFloatPopup$2(this));
		int size = dimenToPx(com.explorer.file.manager.cleanersuper.R.dimen.dp_44);
		popupWindow = new PopupWindow(scanView, size, size);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void hide() {
		handler.removeCallbacksAndMessages(null);
		new AnalysisFloatPopup$1(this).run();
	}

	public void show() {
		popupWindow.showAsDropDown(anchor);
		scanView.start();
		handler.postDelayed(new AnalysisFloatPopup$1(this), 5000);
	}

	public void release() {
		hide();
		scanView.dismiss();
	}
}
