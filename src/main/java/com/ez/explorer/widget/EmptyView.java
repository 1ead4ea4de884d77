package com.ez.explorer.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The text a list shows in place of its rows when it has none. */
public class EmptyView extends TextView {
    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
