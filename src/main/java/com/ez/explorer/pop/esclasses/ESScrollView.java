/*
 * Reports each vertical scroll change to one listener and sorts it as top, bottom or middle by
 * comparing the offset with the height of the first child. The static helpers make a panel the
 * view's only child and reset the offset, so a panel always opens at its start. Every listener
 * method defaults to doing nothing, so a listener overrides only the events it needs.
 */
package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** The app's vertical scroll view (menu panels): tells its listener whether it is at the top, the middle or the bottom. */
public class ESScrollView extends ScrollView {
    private OnScrollListener listener;

    public ESScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling itself has already happened in super, so a missing listener only skips the
        // reporting.
        if (listener == null)
            return;
        listener.onScrollChanged();
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // An offset of zero or less counts as the top and fires both top callbacks. The bottom is
        // reached when the offset plus the visible height covers the child: with t = 600, a view
        // 400 high and a child 1000 high, 600 + 400 >= 1000 gives bottom. With no child, bottom
        // can never match, so the result is middle.
        if (t <= 0) {
            listener.onScrollTop();
            listener.onScrollToTop();
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            listener.onScrollBottom();
            listener.onScrollToBottom();
        } else {
            listener.onScrollMiddle();
        }
    }

    /** Puts the panel in the scroll view (as its one child) and scrolls to the top. */
    public static void attachPanel(ESScrollView scrollView, View panel) {
        // A view cannot be added while it still has a parent, so it is first detached from its old
        // one. The scroll view is also cleared so the panel becomes its single child.
        if (panel.getParent() != scrollView) {
            if (panel.getParent() != null)
                ((ViewGroup) panel.getParent()).removeView(panel);
            scrollView.removeAllViews();
            scrollView.addView(panel);
        }
        scrollToTop(scrollView, panel);
    }

    public static void scrollToTop(ESScrollView scrollView, View panel) {
        scrollView.scrollTo(0, 0);
    }

    public interface OnScrollListener {
        default void onScrollChanged() {}
        default void onScrollTop() {}
        default void onScrollBottom() {}
        default void onScrollToTop() {}
        default void onScrollMiddle() {}
        default void onScrollToBottom() {}
    }
}
