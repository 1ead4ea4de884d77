/*
 * Draws a horizontal line of a set height under every laid-out child of a RecyclerView, and
 * optionally one above the first child. getItemOffsets reserves that height below each item, and
 * above adapter position 0 when drawing the first divider is enabled. onDraw then paints the
 * divider into the reserved gap. The color, height and top-divider flag can be changed after
 * construction.
 */
package com.ez.explorer.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.DensityUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context context = null;

    /**
     * Kept apart from divider, so setColor replaces only the drawable in use.
     */
    private Drawable defaultDivider;

    private Drawable divider = null;

    /**
     * Held in pixels, so the default is one pixel; setHeight stores a converted value instead.
     */
    private int defaultHeight = 1;
    private int height=defaultHeight;

    private boolean drawFirstDivider=false;

    public DividerItemDecoration(Context context) {
        this.context = context;
        defaultDivider = new ColorDrawable(context.getResources().getColor(R.color.c_33000000));
        divider = defaultDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // Dividers span the list width inside its left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // i counts attached children, so this top line goes above whichever child is laid out
            // first, whatever its adapter position.
            if(drawFirstDivider && i==0){
                //draw top
                divider.setBounds(left, child.getTop() - height, right, child.getTop());
                divider.draw(c);
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The line starts below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if(drawFirstDivider && itemPosition==0){
            // Position 0 reserves the divider height both above and below, leaving room for the
            // extra top line.
            outRect.set(0, height, 0, height);
        }else{
            outRect.set(0, 0, 0, height);
        }
    }

    public void setColor(int color){
        divider = new ColorDrawable(color);
    }

    /**
     * Negative heights are ignored; other values go through DensityUtils.dpToPx before use.
     */
    public void setHeight(int height) {
        if(height>=0)
            this.height = DensityUtils.dpToPx(context,height);
    }

    public void setDrawFirst(boolean drawFirstDivider) {
        this.drawFirstDivider = drawFirstDivider;
    }
}
