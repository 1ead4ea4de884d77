/*
 * Lays out a common dialog as a vertical stack: title bar, message, custom content and button bar.
 * onFinishInflate looks these children up by id, so the inflated layout must supply them.
 * onMeasure gives the title and the button bar fixed heights and lets the message and then the
 * content share what remains, each measured AT_MOST the remaining height; it reports only the
 * height actually used. onLayout then stacks the present parts from the top in that same order. A
 * part counts as present only if it is not GONE and, when it is a TextView, has non-blank text.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class DialogRootLayout extends ViewGroup {

	private View titleContainer, titleView, messageView, contentContainer, buttonBar;
	/**
	 * Pixel sizes read from the dp_50, dp_46 and dp_1 dimensions: fixed title height, fixed button
	 * bar height and the top padding put above the content when a title is shown.
	 */
	private int titleHeight, buttonBarHeight, dividerHeight;

	/**
	 * Positive, neutral and negative buttons. The button bar gets space only if at least one of
	 * them counts as present.
	 */
	private final Button[] buttons = new Button[3];
	/**
	 * Width cap, replaced in initAttributes by the shorter screen side; setMaxWidth can override
	 * it.
	 */
	private int maxWidth = -1;

	public DialogRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		this.titleHeight = getResources().getDimensionPixelOffset(R.dimen.dp_50);
		this.buttonBarHeight = getResources().getDimensionPixelOffset(R.dimen.dp_46);
		this.dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dp_1);

		// 设置最大宽度
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		maxWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		// ViewGroups skip drawing by default; this makes the framework call this view's drawing.
		this.setWillNotDraw(false);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		titleContainer = findViewById(R.id.title_container_common_dialog);
		titleView = findViewById(R.id.title_common_dialog);
		buttonBar = findViewById(R.id.btnLayout);
		buttons[0] = (Button) findViewById(R.id.positiveBtn);
		buttons[1] = (Button) findViewById(R.id.neutralBtn);
		buttons[2] = (Button) findViewById(R.id.negativeBtn);

		messageView = findViewById(android.R.id.message);
		contentContainer = findViewById(R.id.content_container_common_dialog);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int usingWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		if (usingWidth > maxWidth) {
			usingWidth = maxWidth;
		}
		int usingHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// 先设置为指定宽度，再计算高度，以免高度计算不准确
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(usingWidth, View.MeasureSpec.EXACTLY);

		final boolean hasTitle = hasContent(titleContainer);
		final int usingWidthSpec = widthMeasureSpec;
		if (hasTitle) {
			final int usingHeightSpec = View.MeasureSpec.makeMeasureSpec(titleHeight, View.MeasureSpec.EXACTLY);
			titleContainer.measure(usingWidthSpec, usingHeightSpec);
			titleView.measure(usingWidthSpec, usingHeightSpec);
			// usingHeight now tracks the height still available to the message and the content.
			usingHeight -= titleHeight;
		}

		boolean hasActions = false;
		for (Button button : buttons) {
			if ((button != null) && hasContent(button)) {
				hasActions = true;
			}
		}

		if (hasActions) {
			final int usingHeightSpec = View.MeasureSpec.makeMeasureSpec(buttonBarHeight, View.MeasureSpec.EXACTLY);
			buttonBar.measure(usingWidthSpec, usingHeightSpec);
			usingHeight -= buttonBarHeight;
		}

		if (hasContent(messageView)) {
			messageView.measure(usingWidthSpec, View.MeasureSpec.makeMeasureSpec(usingHeight, View.MeasureSpec.AT_MOST));
			// Clamped at zero so the content is measured with a zero AT_MOST limit instead of a
			// negative one.
			usingHeight -= messageView.getMeasuredHeight();
			if (usingHeight < 0) {
				usingHeight = 0;
			}
		}

		if (hasContent(contentContainer)) {
			if (hasTitle) {
				// Adds the divider gap above the content only when a title bar sits above it.
				contentContainer.setPadding(0, dividerHeight, 0, 0);
			}
			contentContainer.measure(usingWidthSpec, View.MeasureSpec.makeMeasureSpec(usingHeight, View.MeasureSpec.AT_MOST));
			usingHeight -= contentContainer.getMeasuredHeight();
			if (usingHeight < 0) {
				usingHeight = 0;
			}
		}

		// Reports the consumed height, which is the given height minus what is left. Example: a
		// 1000px limit, title 50, buttons 46, message 100 and content 300 leave 504, so the
		// measured height is 496.
		setMeasuredDimension(usingWidth, View.MeasureSpec.getSize(heightMeasureSpec) - usingHeight);
	}

	private static boolean hasContent(View view) {

		boolean hasContent = (view != null) && (view.getVisibility() != GONE);

		if (hasContent && (view instanceof TextView)) {
			final TextView textView = (TextView) view;
			// Whitespace-only text counts as absent, so a label holding "  " takes no space.
			hasContent = textView.getText().toString().trim().length() > 0;
		}

		return hasContent;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		// Children are placed in this view's own coordinates, so the right edge is the width.
		r -= l;

		if (hasContent(titleContainer)) {
			final int height = titleContainer.getMeasuredHeight();
			titleContainer.layout(0, top, r, top + height);
			titleView.layout(0, top, r, top + height);
			top += height;
		}

		if (hasContent(messageView)) {
			final int height = messageView.getMeasuredHeight();
			messageView.layout(0, top, r, top + height);
			top += height;
		}

		if (hasContent(contentContainer)) {
			final int height = contentContainer.getMeasuredHeight();
			contentContainer.layout(0, top, r, top + height);
			top += height;
		}

		boolean hasActions = false;
		for (Button button : buttons) {
			if ((button != null) && hasContent(button)) {
				hasActions = true;
			}
		}

		// Without any present button the bar is still laid out, but with zero height so it takes
		// no space.
		int height = 0;
		if (hasActions) {
			height = buttonBar.getMeasuredHeight();
		}

		buttonBar.layout(0, top, r, top + height);
	}

	/**
	 * Takes effect on the next measure pass; it does not request a layout itself.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
