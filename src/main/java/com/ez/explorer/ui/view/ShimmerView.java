/*
 * A single ValueAnimator moves progress from 0 to 1 every 1.5 s without end, and each update
 * invalidates the view. dispatchDraw then paints a gradient band over the already drawn children
 * at a position derived from progress. The start and startShimmer calls behave the same, as do
 * stop and stopShimmer.
 */
package com.ez.explorer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws a light band sweeping across its children while started. */
public class ShimmerView extends FrameLayout {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    /**
     * -1 means idle: dispatchDraw draws no band.
     */
    private float progress = -1;

    public ShimmerView(Context context) {
        super(context);
    }

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A second start while one animator exists is ignored, so there is never more than one.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resets to idle and redraws, so the band left from the last frame disappears.
        progress = -1;
        invalidate();
    }

    public void startShimmer() {
        start();
    }

    public void stopShimmer() {
        stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching only cancels the animator and keeps it, so reattaching resumes the sweep. stop
        // clears it, so it stays off.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress < 0 || getWidth() == 0) {
            return;
        }
        // The band is a third of the width, and x runs from -band (fully off the left) to the
        // width (fully off the right). For example, width 300 gives band 100, and progress 0.5
        // gives x = -100 + 0.5 * 400 = 100.
        float band = getWidth() / 3f;
        float x = -band + progress * (getWidth() + band);
        paint.setShader(new LinearGradient(x, 0, x + band, 0, new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }
}
