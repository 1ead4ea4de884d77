/*
 * Makes the first grid position span every column when enabled, so a header at position 0 fills
 * its whole row. Every other position, and every position while disabled, takes one column.
 */
package com.ez.explorer.ui.recycler;

import android.support.v7.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Held weakly so the lookup does not keep the layout manager alive.
     */
    private WeakReference<GridLayoutManager> managerRef;
    private boolean enabled=false;

    public HeaderSpanSizeLookup(GridLayoutManager manager) {
        super();
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public int getSpanSize(int position) {
        if(!enabled)
            return 1;

        switch (position) {
            case 0:
                // If the manager has been collected, get() returns null, the exception is caught,
                // and the header falls back to one column.
                try {
                    return managerRef.get().getSpanCount();
                }catch(Exception e){
                    e.printStackTrace();
                    return 1;
                }
            default:
                return 1;
        }
    }

    public void setEnabled(boolean enable){
        enabled=enable;
    }
}
