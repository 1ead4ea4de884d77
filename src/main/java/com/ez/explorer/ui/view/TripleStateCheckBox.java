package com.ez.explorer.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** The check box of a junk group or item: checked, unchecked, or partly checked for a group. */
public class TripleStateCheckBox extends AppCompatImageView {
    public TripleStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
