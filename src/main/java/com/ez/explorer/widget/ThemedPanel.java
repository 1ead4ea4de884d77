/*
 * Builds a popup that fills the window: a vertical layout with a title TextView on top and a
 * FrameLayout below it that takes all remaining height, wrapped in a focusable PopupWindow. The
 * constructor calls initContent last, after its own fields are set, so a subclass can call
 * setContentView from it. Subclass field initializers have not run yet at that point. show places
 * the popup at the window origin through the anchor, and both hide and destroy dismiss it.
 */
package com.ez.explorer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

/**
 * A full-window panel over the screen: a title bar above the content that the subclass puts in
 * initContent. Back or a tap outside closes it.
 */
public abstract class ThemedPanel {
    protected final Context context;
    private final View anchor;
    private final int orientation;
    private final TextView titleBar;
    private final FrameLayout content;
    private final PopupWindow window;

    public ThemedPanel(Context context, View anchor, String caller, int orientation, Rect excludeRect, boolean doAnimation) {
        this.context = context;
        this.anchor = anchor;
        this.orientation = orientation;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(context);
        titleBar.setId(R.id.popup_title);
        content = new FrameLayout(context);
        root.addView(titleBar);
        // Height 0 with weight 1 lets the content stretch over whatever height the title bar
        // leaves.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        // -1 is MATCH_PARENT for both width and height, and focusable true lets the popup take key
        // events such as back.
        window = new PopupWindow(root, -1, -1, true);
        // A background drawable, here fully transparent (color 0), is set so that the window
        // handles touches outside it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        initContent();
    }

    protected abstract void initContent();

    public View getTitleBar() {
        return titleBar;
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Content is replaced, never stacked: any earlier view is removed first.
        content.removeAllViews();
        content.addView(view, params);
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void show() {
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void hide() {
        window.dismiss();
    }

    public void destroy() {
        hide();
    }

    /** Shows the content's data again. */
    public void refresh() {
    }
}
