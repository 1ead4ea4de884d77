/*
 * Keeps one GradientDrawable as the view's background and recolours it in place. setColors stores
 * the pairs and seeks to 0, so the first pair shows at once, and each seekTo blends two
 * neighbouring pairs with ArgbEvaluator.
 */
package com.ez.explorer.ui.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical gradient background that moves through a list of colour pairs as it is seeked from 0
 * to 3000 (the first pair at 0, the last at 3000).
 */
public class ColorAnimationView extends View {
    public static final int DURATION = 3000;
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final GradientDrawable gradient = new GradientDrawable();
    private ColorAnimationColor[] colors;

    public static class ColorAnimationColor {
        public int startColor;
        public int endColor;
    }

    public ColorAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(gradient);
    }

    public void setColors(ColorAnimationColor[] colors) {
        this.colors = colors;
        seekTo(0);
    }

    public void seekTo(int time) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // The clamped time becomes a fractional index into the pairs. For example, with 4 pairs,
        // time 1500 gives pos 0.5 * 3 = 1.5, so i is 1 and f is 0.5, halfway between pairs 1 and
        // 2.
        float pos = Math.max(0, Math.min(DURATION, time)) / (float) DURATION * (colors.length - 1);
        // At time 3000 with 4 pairs, pos is exactly 3, so the min keeps i at 3 and "to" is the
        // same pair, with f 0. A single pair always gives pos 0.
        int i = Math.min((int) pos, colors.length - 1);
        ColorAnimationColor from = colors[i];
        ColorAnimationColor to = colors[Math.min(i + 1, colors.length - 1)];
        float f = pos - i;
        gradient.setColors(new int[]{(Integer) EVALUATOR.evaluate(f, from.startColor, to.startColor),
                (Integer) EVALUATOR.evaluate(f, from.endColor, to.endColor)});
    }
}
