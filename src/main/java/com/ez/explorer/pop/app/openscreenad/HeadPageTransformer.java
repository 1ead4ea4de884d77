/*
 * Scales each page's head_layout view vertically by the page's distance from the center. The scale
 * runs from full height at position 0 down to 90% at one page away or more, anchored at the bottom
 * center. Pages without that view are left untouched.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

public class HeadPageTransformer implements ViewPager.PageTransformer {
    private static final float DEFAULT_CENTER = 0.5f;
    private static final float DEFAULT_MIN_SCALE = 0.9f;
    private static final float DEFAULT_SCALE_FACTOR = 1.0f - DEFAULT_MIN_SCALE;

    @Override
    public void transformPage(View page, float position) {
        final View headLayout = page.findViewById(R.id.head_layout);
        if (headLayout == null) return;
        headLayout.setPivotX(headLayout.getWidth() * DEFAULT_CENTER);
        headLayout.setPivotY(headLayout.getHeight());
        if (position < -1){ // [-Infinity,-1)
            headLayout.setScaleY(DEFAULT_MIN_SCALE);
        } else if (position <= 0) {   // [-1,0]
            // Example: at position -0.5 the scale is 0.9 + 0.1 × 0.5 = 0.95; both middle branches
            // use the same formula through Math.abs.
            headLayout.setScaleY(DEFAULT_MIN_SCALE + DEFAULT_SCALE_FACTOR*(1 - Math.abs(position)));
        } else if (position <= 1) { // (0,1]
            headLayout.setScaleY(DEFAULT_MIN_SCALE + DEFAULT_SCALE_FACTOR*(1 - Math.abs(position)));
        }else{ // (1,+Infinity]
            headLayout.setScaleY(DEFAULT_MIN_SCALE);
        }

    }

}
