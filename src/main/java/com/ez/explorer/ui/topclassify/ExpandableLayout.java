package com.ez.explorer.ui.topclassify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;

import java.util.List;

/**
 * Stacks the given views; collapsed it shows only the first two, and toggle() shows or hides the
 * rest. The switcher shows a down arrow while collapsed and an up arrow while expanded.
 */
public class ExpandableLayout extends LinearLayout {
    private static final int COLLAPSED_COUNT = 2;

    private ImageView switcher;
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSwitcher(ImageView switcher) {
        this.switcher = switcher;
        update();
    }

    /** Views already in another parent are moved here. */
    public void setShowViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        update();
    }

    public void toggle() {
        expanded = !expanded;
        update();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded || i < COLLAPSED_COUNT ? VISIBLE : GONE);
        }
        if (switcher != null) {
            switcher.setImageResource(expanded ? R.drawable.icon_uparrow : R.drawable.icon_downarrow);
        }
    }
}
