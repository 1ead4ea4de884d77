/*
 * Draws one dot per real page in a centred row, 12dp apart and 3dp in radius. setupWithPager
 * stores the page count and follows page changes modulo that count, so the very large positions of
 * a looping pager still light the right dot. Width depends on the count, so setup requests a new
 * layout.
 */
package com.ez.explorer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots for a pager's real pages; the current one takes the selected colour. */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half-transparent white for other dots, opaque white for the current one.
     */
    private int color = 0x80FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private int count;
    private int current;

    public CircleIndicatorView(Context context) {
        super(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int color, int selectedColor) {
        this.color = color;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setupWithPager(ViewPager pager, final int realCount) {
        count = realCount;
        // Example: with pager item 1000000003 and realCount 4, the current dot is 3. A count of 0
        // gives 0 and avoids a division by zero.
        current = realCount > 0 ? pager.getCurrentItem() % realCount : 0;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips the modulo when there are no pages.
                if (count > 0) {
                    current = position % count;
                    invalidate();
                }
            }
        });
        requestLayout();
        invalidate();
    }

    public void bindViewPager(ViewPager pager, int realCount) {
        setupWithPager(pager, realCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // 12dp per dot: 5 dots at density 2 ask for 120px wide and 12px high.
        int w = (int) (count * 12 * d);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize((int) (6 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float r = 3 * d;
        // The left edge of the centred row plus half a step gives the first centre. With width
        // 200, 5 dots and density 2: (200 - 120) / 2 + 12 = 52, then 76, 100, 124 and 148.
        float start = (getWidth() - count * 12 * d) / 2 + 6 * d;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : color);
            canvas.drawCircle(start + i * 12 * d, getHeight() / 2f, r, paint);
        }
    }
}
