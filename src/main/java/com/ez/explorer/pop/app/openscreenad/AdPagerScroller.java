/*
 * Makes every scroll of a ViewPager last a fixed 1200 ms: both startScroll overloads replace the
 * requested duration. setPagerScroller installs this scroller into a pager by reflection.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自定义Scroller实现可调节滚动速度的ViewPager
 */

public class AdPagerScroller extends Scroller {
    // 减慢滚动速度
    private int scrollDuration = 1200;

    public AdPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void setPagerScroller(ViewPager viewPager) {
        try {
            // Writes into the ViewPager's private mScroller field; if the field is missing or
            // inaccessible, the exception is only printed and the pager keeps its own scroller.
            Field e = ViewPager.class.getDeclaredField("mScroller");
            e.setAccessible(true);
            e.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
