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
	}

	public boolean isShowing() {
		return false;
	}

	public void hide() {

	}

	public void show() {

	}

	public void release() {

	}
}
