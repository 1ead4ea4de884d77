/*
 * Wraps a click listener and drops any click that comes within one second of the last click it
 * passed on.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener
{
    private View.OnClickListener delegate;

    private long minIntervalMillis = 1000;
    private long lastClickTime = 0;

    public ThrottledClickListener(View.OnClickListener delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v)
    {
        if (System.currentTimeMillis() - lastClickTime < minIntervalMillis) return;
        delegate.onClick(v);
        // The time is recorded after the delegate returns, so the window starts when handling
        // ends; a 300 ms delegate blocks taps until 1300 ms after the tap.
        lastClickTime = System.currentTimeMillis();
    }
}
