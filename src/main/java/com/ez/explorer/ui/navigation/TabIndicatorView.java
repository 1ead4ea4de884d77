/*
 * Draws a two-part tab indicator: a thin full-width line along the bottom, and a highlight block
 * half the view wide that slides to the value set through setScrollPosition. The colors come from
 * ThemeManager once, at construction. The rectangles are sized from the view on its first draw and
 * reused after that; each draw moves only their horizontal edges.
 */
package com.ez.explorer.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.DensityUtils;

public class TabIndicatorView extends View {
	
	Paint normalPaint;
	Paint selectedPaint;
	
	Rect selectedRect;
	Rect otherRect;
	Rect lineRect;
	
	int viewWidth = -1;
	int viewHeight = -1;
	int halfWidth;
	
	int position = 0;
	float offset = 0.0f;

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initPaints();
	}
	
	private void initPaints() {
		normalPaint = new Paint();
		normalPaint.setColor(ThemeManager.getInstance().getColor2(R.color.multi_window_tab_indicator_normal));

		selectedPaint = new Paint();
		selectedPaint.setColor(ThemeManager.getInstance().getColor2(R.color.multi_window_tab_indicator_selected));
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rects are set up on the first draw, once the size is known
		if(selectedRect == null) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			halfWidth = viewWidth/2;
			
			selectedRect = new Rect();
			selectedRect.left = 0;
			selectedRect.top = 0;
			selectedRect.bottom = viewHeight;
			selectedRect.right = halfWidth;
			
			otherRect = new Rect();
			otherRect.left = 0;
			otherRect.top = 0;
			otherRect.bottom = viewHeight;
			otherRect.right = 0;
			
			int lineHeight = DensityUtils.dip2px(getContext(), 1.0F);
			lineRect = new Rect(0, viewHeight-lineHeight, viewWidth, viewHeight);
		}
		
		// The block's left edge sits at (position + offset) half-widths. With width 600, position
		// 0 and offset 0.5, the block spans 150 to 450.
		int scrollX = (int)((position + offset) * halfWidth);
		selectedRect.left = scrollX;
		selectedRect.right = scrollX + halfWidth;
		// otherRect runs from 0 to one half-width before the block. At position 1 with offset 0.5
		// and width 600 that is 0 to 150. At position 1 or lower with no offset, its right edge is
		// not past 0, so nothing shows.
		otherRect.right = selectedRect.left-halfWidth;
		
		// The line is drawn first so the block covers it where they overlap at the bottom.
		canvas.drawRect(lineRect, normalPaint);
		canvas.drawRect(selectedRect, selectedPaint);
		canvas.drawRect(otherRect, selectedPaint);		
	}
	
	public void setScrollPosition(int pos, float posOffset) {
		try {
			// Only stores the values and requests a redraw; onDraw does the positioning.
			position = pos;
			offset = posOffset;
			invalidate();
		} catch(Exception e) {}
	}
	
}
