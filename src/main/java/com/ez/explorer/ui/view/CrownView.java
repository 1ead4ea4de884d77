/*
 * Each play first cancels any running swing, then starts one rotation animator with the given
 * repeat count. playFirstAnimation passes 0, so it swings once.
 */
package com.ez.explorer.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The premium button's crown: it swings once when first shown, or over and over (count -1). */
public class CrownView extends ImageView {
    private ObjectAnimator animator;

    public CrownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playFirstAnimation() {
        playAnimation(0);
    }

    public void playAnimation(int repeatCount) {
        // Cancels the previous animator so two swings never rotate the view at the same time.
        stopAnimation();
        // The rotation goes 0, -15, 15, 0 degrees in 800 ms, so each pass ends at the rest angle.
        animator = ObjectAnimator.ofFloat(this, ROTATION, 0f, -15f, 15f, 0f);
        animator.setDuration(800);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
