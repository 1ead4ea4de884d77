/*
 * Hides and shows the view this behavior is attached to, called the address bar, based on the
 * vertical nested scrolling of a RecyclerView in the same CoordinatorLayout. The bar goes GONE
 * when the list reaches or sits near its top, and becomes VISIBLE again once the user scrolls into
 * the content. The pre-scroll callback reacts to each scroll step, and the stop callback checks
 * the final position after a drag or fling ends.
 */
package com.ez.explorer.ui.recycler;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AddressBarBottomBehavior extends CoordinatorLayout.Behavior<View> {

    public AddressBarBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Accepting only vertical nested scrolls means horizontal scrolls never reach the
        // pre-scroll and stop callbacks below.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final View addressBar, final View target,
                               final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
                               final int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, addressBar, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final View addressBar, final View target,
                               final int dx, final int dy, final int[] consumed){
        super.onNestedPreScroll(coordinatorLayout, addressBar, target, dx, dy, consumed);

        if(target instanceof RecyclerView){

            RecyclerView recyclerView = (RecyclerView)target;

            // A zero or negative dy moves toward the top, and canScrollVertically(-1) being false
            // means the list is already there, so the bar is removed.
            if(dy<=0 && !recyclerView.canScrollVertically(-1)){
                hideView(addressBar);
            }else if(dy>0){
                showView(addressBar);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View addressBar, View target) {
        super.onStopNestedScroll(coordinatorLayout, addressBar, target);

        if(target instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView)target;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The stop check catches a fling that came to rest at the top after the last
            // pre-scroll step.
            if(!recyclerView.canScrollVertically(-1)){
                hideView(addressBar);
            }else{
                // With no layout manager the near-top check is skipped and the bar keeps its
                // current state.
                if(layoutManager!=null) {
                    // Item zero as first child with its top at most 10 px above the list edge counts as
                    // being at the top, so a list left slightly short of the top still hides the bar.
                    if (layoutManager.getPosition(layoutManager.getChildAt(0)) == 0
                            && layoutManager.getChildAt(0).getTop() >= -10) {
                        hideView(addressBar);
                    }
                }
            }
        }
    }

    /**
     * Only a VISIBLE bar is changed, so an INVISIBLE one is left as it is.
     */
    private void hideView(View view) {
        if (view.getVisibility() !=  View.VISIBLE) {
            return;
        }
        view.setVisibility(View.GONE);
    }


    /**
     * Only a GONE bar is restored, so a bar made INVISIBLE elsewhere stays hidden.
     */
    private void showView(View view) {
        if (view.getVisibility() !=  View.GONE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }
}
