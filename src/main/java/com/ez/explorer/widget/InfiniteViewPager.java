/*
 * A ViewPager that, given an InfiniteAdapterWrapper with at least one real page, jumps without
 * animation to a position near Integer.MAX_VALUE / 2. That gives room to swipe a very long way in
 * both directions. showNextPage moves one page forward with animation.
 */
package com.ez.explorer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager over an {@link InfiniteAdapterWrapper}; it starts in the middle so it can go both ways. */
public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteAdapterWrapper) {
            int real = ((InfiniteAdapterWrapper) adapter).getRealCount();
            if (real > 0) {
                int middle = Integer.MAX_VALUE / 2;
                // Rounds down to a multiple of the real count: 1073741823 with 4 pages becomes
                // 1073741820, so position % 4 is 0.
                setCurrentItem(middle - middle % real, false);
            }
        }
    }

    public void showNextPage() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            // Moves forward one page with animation, and only when the adapter has pages.
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }
}
