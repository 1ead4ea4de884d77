/*
 * Clips its children to a rounded rectangle with a 3 dp corner radius. On every draw the children
 * are rendered into a new offscreen ARGB_4444 bitmap the size of the view. That bitmap is then
 * painted through a BitmapShader onto a rounded rect covering the bounds, and the previous frame's
 * bitmap is recycled. bounds is only set in onSizeChanged, so dispatchDraw depends on a size
 * change having happened first, and on a non-zero width and height for bitmap creation.
 */
package com.ez.explorer.pop.app.analysis.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.promo.DensityUtils;

public class AnalysisRoundLayout extends LinearLayout {

	private RectF bounds;
	private int cornerRadius;
	private Paint paint;
	private Bitmap cachedBitmap;

	public AnalysisRoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);

		cornerRadius = DensityUtils.dpToPx(getContext(), 3.0F);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Bounds are replaced only when the size actually changes, and the new rect always starts
		// at the origin.
		if ((w != oldw) || (h != oldh)) {
			bounds = new RectF(0, 0, w, h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The old bitmap is kept until the paint's shader points at the new one, so the paint
		// never draws from a bitmap that was already recycled.
		Bitmap recycledBmp = cachedBitmap;

		// Children are drawn into an offscreen bitmap, then painted through a rounded-rect shader
		cachedBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(),
				Bitmap.Config.ARGB_4444);
		Canvas bmpCanvas = new Canvas(cachedBitmap);

		super.dispatchDraw(bmpCanvas);

		paint.setShader(new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

		if (recycledBmp != null && !recycledBmp.isRecycled()) {
			recycledBmp.recycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The last frame's bitmap is freed on detach, since dispatchDraw only recycles the bitmap
		// from the frame before.
		if (cachedBitmap != null && ! cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
	}
}
