/*
 * Adds two helpers over ExpandableListView. refresh notifies the adapter when it is a
 * BaseExpandableListAdapter and otherwise only redraws the visible rows. collapseAll collapses
 * each group the adapter reports.
 */
package com.ez.explorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list of the navigation and action pickers.
 */
public class NaviListView extends ExpandableListView {

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the rows after the adapter's data changed. */
    public void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        } else {
            invalidateViews();
        }
    }

    public void collapseAll() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // With no adapter the loop ends at once and nothing collapses.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            collapseGroup(i);
        }
    }
}
