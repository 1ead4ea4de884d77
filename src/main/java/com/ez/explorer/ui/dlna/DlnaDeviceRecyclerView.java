/*
 * A RecyclerView that, once given a parent view, asks that parent not to intercept touches, so its
 * own scrolling keeps the gesture.
 */
package com.ez.explorer.ui.dlna;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 自定义RecyclerView，触摸时请求父视图不拦截触摸事件
 */
public class DlnaDeviceRecyclerView extends RecyclerView {

    private ViewGroup interceptParentView;

    public DlnaDeviceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptParentView(ViewGroup parentView) {
        this.interceptParentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Renewed on every event of every gesture. With no parent set, it behaves like a plain
        // RecyclerView.
        if (interceptParentView != null) {
            interceptParentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(e);
    }
}
