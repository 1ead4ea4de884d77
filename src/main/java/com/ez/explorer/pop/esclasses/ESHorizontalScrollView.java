package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The app's horizontal scroll view (address bars), declared in layouts by this name. */
public class ESHorizontalScrollView extends HorizontalScrollView {
    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
