package com.ez.explorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The used-space bar of a home storage card: the used share of the width in the progress colour. */
public class HomeSdcardProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float usedRatio;

    public HomeSdcardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x1f000000);
        progressPaint.setColor(0xff2d8cf0);
    }

    /** Used space is total minus available; a zero total draws an empty bar. */
    public void setProgress(long available, long total) {
        usedRatio = total <= 0 ? 0 : Math.max(0, Math.min(1, (total - available) / (float) total));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, trackPaint);
        canvas.drawRoundRect(0, 0, getWidth() * usedRatio, getHeight(), r, r, progressPaint);
    }
}
