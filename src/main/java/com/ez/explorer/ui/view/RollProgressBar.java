/*
 * Stores a clamped fraction and draws it as a rectangle from the left edge, of width times
 * progress, in a fixed colour.
 */
package com.ez.explorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar filled to the given fraction (0..1). */
public class RollProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RollProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff2274e6);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.4 draws a full bar and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
