/*
 * Draws a 48 dp thumb at the right edge whose top tracks the list's scroll fraction, and scrolls
 * the list to the item under the finger while the thumb is dragged. It does nothing until
 * setRecyclerView is called and the list registers getOnScrollListener. Scrolling shows the thumb
 * and schedules hiding after HIDE_DELAY; the hide is skipped while dragging. A touch starts a drag
 * only within 32 dp of the right edge.
 */
package com.ez.explorer.ui.fastscroller.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A draggable thumb on the right edge of a list. It shows while the list scrolls, follows the
 * scroll position, hides again a moment after scrolling stops, and dragging it jumps the list to
 * the matching item.
 */
public class VerticalRecyclerViewFastScroller extends View {
    /**
     * Milliseconds after the last scroll or the end of a drag before the thumb is hidden.
     */
    private static final long HIDE_DELAY = 1500;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private RecyclerView recyclerView;
    private boolean dragging;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setVisibility(INVISIBLE);
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dy != 0 && canScroll()) {
                setVisibility(VISIBLE);
                // Removing first restarts the delay, so the thumb hides 1500 ms after the last
                // scroll step, not the first.
                removeCallbacks(hide);
                postDelayed(hide, HIDE_DELAY);
            }
            // Redraws on every scroll so the thumb follows the offset, even when visibility did
            // not change.
            invalidate();
        }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(0x99666666);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    private boolean canScroll() {
        return recyclerView != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private float thumbHeight() {
        return 48 * density;
    }

    /** Scrolled share of the list, 0 at the top to 1 at the bottom. */
    private float scrollFraction() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // Clamped to 1; a range of 2000 px and an offset of 500 give 0.25.
        return range <= 0 ? 0 : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canScroll()) {
            return;
        }
        // The thumb travels over the view height minus its own height; at height 1000 px, density
        // 2 (thumb 96 px) and fraction 0.5, the top is 452 px.
        float top = scrollFraction() * (getHeight() - thumbHeight());
        // Wider while dragged, 8 dp instead of 5 dp, and inset 2 dp from the right edge.
        float width = (dragging ? 8 : 5) * density;
        canvas.drawRoundRect(getWidth() - width - 2 * density, top, getWidth() - 2 * density,
                top + thumbHeight(), width / 2, width / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll() || getVisibility() != VISIBLE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < getWidth() - 32 * density) {
                    // A touch left of the 32 dp strip is not taken, so it goes to the views below.
                    return false;
                }
                dragging = true;
                removeCallbacks(hide);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The hide was cancelled on ACTION_DOWN, so it is scheduled again here.
                postDelayed(hide, HIDE_DELAY);
                invalidate();
                return true;
        }
        return false;
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, y / getHeight()));
        // Maps y over the whole height onto the first through last item; height 1000, y 250 and
        // 101 items give position 25.
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        invalidate();
    }
}
