/*
 * Keeps the segment texts in a list and rebuilds every child view from that list when the
 * segments, the style or broad mode change. Each segment becomes a TextView, and every segment
 * after the first gets an arrow ImageView in front of it. The loading and screen-switching flags
 * are read only when a tap arrives, so changing them needs no rebuild. rebuild decides the divider
 * colour, and dispatchDraw paints the divider after the children.
 */
package com.ez.explorer.ui.addressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez.explorer.ui.addressbar.style.AddressBarStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Breadcrumb bar: one tappable segment per path level, arrows between them, and an optional
 * divider line under the bar. Taps report (segment view, index, segment count); they are ignored while the
 * bar is loading or the screen is switching.
 */
public class AdvancedAddressBar extends LinearLayout {

    /**
     * index is the tapped segment's position, counted from 0. count is the number of segments when
     * the bar was last built.
     */
    public interface OnAddressClickListener {
        void onAddressClick(View view, int index, int count);
    }

    /**
     * Adds nothing to the base interface. The setter accepts the base interface, so either type
     * works.
     */
    public interface OnAddressBarClickListener extends OnAddressClickListener {
    }

    public interface OnAddressLongClickListener {
        void onAddressLongClick(View view, int index, int count);
    }

    /**
     * Segment texts in display order. The last one is the current location.
     */
    private final List<String> segments = new ArrayList<>();
    private AddressBarStyle style;
    private OnAddressClickListener clickListener;
    private OnAddressLongClickListener longClickListener;
    private boolean broadMode;
    private boolean loading;
    private boolean screenSwitching;
    /**
     * A colour of 0 here means dispatchDraw draws no divider.
     */
    private final Paint dividerPaint = new Paint();

    public AdvancedAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * A null style falls back to a default AddressBarStyle on each rebuild.
     */
    public void setDrawableRes(AddressBarStyle style) {
        this.style = style;
        rebuild();
    }

    /** Broad mode gives each segment more horizontal room. */
    public void setIsBroadMode(boolean broadMode) {
        this.broadMode = broadMode;
        rebuild();
    }

    /**
     * While this is true, taps and long taps are dropped. The existing views stay as they are.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public void setIsScreenSwitching(boolean screenSwitching) {
        this.screenSwitching = screenSwitching;
    }

    public void setOnAddressBarClickListener(OnAddressClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnAddressBarLongClickListener(OnAddressLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Replaces every segment. A call with no paths leaves the bar empty.
     */
    public void setDisplayPaths(String... paths) {
        segments.clear();
        for (String path : paths) {
            segments.add(path);
        }
        rebuild();
    }

    /** Shows a file system path as "/" followed by one segment per folder. */
    public void setCurrentPath(String path) {
        List<String> parts = new ArrayList<>();
        // A leading slash becomes its own "/" segment, and empty parts from doubled or trailing
        // slashes are skipped. For example, "/sdcard//Download/" gives "/", "sdcard", "Download",
        // and null gives no segments.
        if (path != null && path.startsWith("/")) {
            parts.add("/");
        }
        if (path != null) {
            for (String part : path.split("/")) {
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        setDisplayPaths(parts.toArray(new String[parts.size()]));
    }

    private void rebuild() {
        removeAllViews();
        AddressBarStyle s = style != null ? style : new AddressBarStyle();
        float density = getResources().getDisplayMetrics().density;
        // Padding falls back from textPadding to padding to 8dp. At density 2 with neither set,
        // that is 16px, or 24px in broad mode, with half as much above and below.
        int pad = s.textPadding >= 0 ? s.textPadding : s.padding >= 0 ? s.padding : (int) (8 * density);
        if (broadMode) {
            pad += (int) (4 * density);
        }
        // Both fields are used as colour resource ids and resolved as a ColorStateList, so the
        // text colour can follow pressed state.
        int colorRes = s.textColor != 0 ? s.textColor : s.textColorRes;
        Drawable arrow = s.arrow != null ? s.arrow : s.arrowDrawable;
        Drawable normal = s.background != null ? s.background : s.normalBackground;
        final int count = segments.size();
        for (int i = 0; i < count; i++) {
            if (i > 0 && arrow != null) {
                ImageView arrowView = new ImageView(getContext());
                // Each arrow view gets a fresh Drawable from the shared constant state, so bounds
                // or state set by one view do not leak to another. Without a constant state, the
                // same instance is shared.
                arrowView.setImageDrawable(arrow.getConstantState() != null
                        ? arrow.getConstantState().newDrawable() : arrow);
                addView(arrowView);
            }
            TextView segment = new TextView(getContext());
            segment.setText(segments.get(i));
            segment.setSingleLine(true);
            segment.setGravity(s.gravity);
            segment.setPadding(pad, pad / 2, pad, pad / 2);
            if (colorRes != 0) {
                segment.setTextColor(getResources().getColorStateList(colorRes));
            }
            if (s.boldText) {
                segment.setTypeface(Typeface.DEFAULT_BOLD);
            }
            segment.setBackground(background(normal, s.pressedBackground));
            // With clickable off, the last segment gets no listeners. The break skips nothing
            // else, because this is the last index.
            if (i == count - 1 && !s.clickable) {
                addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                break;
            }
            // Captured per segment. count is fixed at build time, and setDisplayPaths rebuilds the
            // views with new values.
            final int index = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && !loading && !screenSwitching) {
                        clickListener.onAddressClick(v, index, count);
                    }
                }
            });
            segment.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed when there is no listener
                    // or the bar is busy.
                    if (longClickListener == null || loading || screenSwitching) {
                        return false;
                    }
                    longClickListener.onAddressLongClick(v, index, count);
                    return true;
                }
            });
            addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The divider shows only when showDivider and showShadow are both on. It uses
        // dividerColor, or else shadowColor, and if both are 0 nothing is drawn.
        dividerPaint.setColor(s.showDivider && s.showShadow ? (s.dividerColor != 0 ? s.dividerColor : s.shadowColor) : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerPaint.getColor() != 0) {
            // A strip one density-pixel tall along the bottom edge, drawn after the children so it
            // lies over them.
            canvas.drawRect(0, getHeight() - getResources().getDisplayMetrics().density, getWidth(), getHeight(), dividerPaint);
        }
    }

    private static Drawable background(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must be added before the catch-all empty state set, because
        // StateListDrawable uses the first entry that matches. If both drawables are null, the
        // result draws nothing.
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed.getConstantState() != null
                    ? pressed.getConstantState().newDrawable() : pressed);
        }
        if (normal != null) {
            states.addState(new int[0], normal.getConstantState() != null
                    ? normal.getConstantState().newDrawable() : normal);
        }
        return states;
    }
}
