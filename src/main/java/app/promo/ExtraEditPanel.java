/*
 * Hosts a MenuListView inside a scroll view and shows top and bottom indicator views when the list
 * is taller than the scroll area. show resets the scroll position and hides both indicators.
 * updateIndicators then decides from measured heights whether the content overflows. While
 * overflowing is true, the scroll listener moves the indicators as the user scrolls.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESScrollView;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;

public class ExtraEditPanel {
    private BottomToolbar contentPanel;
    private ThemeManager theme;

    private Drawable bg;

    /**
     * Set by updateIndicators and cleared by show; the scroll callbacks do nothing while it is
     * false.
     */
    boolean overflowing = false;
    private LinearLayout panelLayout;
    private ESScrollView scrollView;

    private LinearLayout rootView;

    private View bottomPoint;
    private View topPoint;

    private Context context;

    private boolean autoClose;

    public ExtraEditPanel(Context context, boolean autoClose) {
        super();
        this.context = context;
        this.autoClose = autoClose;
        rootView = (LinearLayout) ThemedLayoutInflater.wrap(this.context).inflate(R.layout.extra_edit_bottom, null);
        initViews();
    }

    private void initViews() {
        theme = ThemeManager.getInstance();
        bg = theme.getDrawable2(R.drawable.toolbar_edit_more_bg);
        contentPanel = new MenuListView(context, autoClose);
        scrollView = (ESScrollView) rootView.findViewById(R.id.extra_edit_scroll);
        topPoint = rootView.findViewById(R.id.point_top);
        bottomPoint = rootView.findViewById(R.id.point_bottom);
        scrollView.getView();
        scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {
            @Override
            public void onScrollToTop() {
                // At the top only the bottom indicator is shown, and the view is then moved to
                // offset 1.
                if (overflowing) {
                    topPoint.setVisibility(View.INVISIBLE);
                    bottomPoint.setVisibility(View.VISIBLE);
                    scrollView.scrollTo(0, 1);
                }
            }

            @Override
            public void onScrollMiddle() {
                if (overflowing) {
                    topPoint.setVisibility(View.VISIBLE);
                    bottomPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollToBottom() {
                // At the bottom only the top indicator remains.
                if (overflowing) {
                    topPoint.setVisibility(View.VISIBLE);
                    bottomPoint.setVisibility(View.INVISIBLE);
                }
            }

        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        panelLayout = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel);
        // If the layout has no extra_edit_panel, the menu view is added straight to the root.
        if (panelLayout != null) {
            panelLayout.addView(contentPanel.getView(), layoutParams);
        } else {
            rootView.addView(contentPanel.getView(), layoutParams);
        }
    }

    /**
     * Call before updateIndicators: it returns to the top, hides both indicators and clears
     * overflowing.
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
        ESScrollView.scrollToTop(scrollView, panelLayout);
        topPoint.setVisibility(View.INVISIBLE);
        bottomPoint.setVisibility(View.INVISIBLE);
        overflowing = false;
    }

    public void updateIndicators(Animation animation) {
        // The panel must already be measured. Example: a panel 600 px tall in a 400 px scroll view
        // gives a distance of 200, so the bottom indicator appears; equal heights give 0 and no
        // overflow.
        int distance = panelLayout.getMeasuredHeight() - scrollView.getHeight();
        if (distance > 0) {
            overflowing = true;
        } else {
            overflowing = false;
        }
        // Only turns the bottom indicator on; it does not hide anything when not overflowing.
        if (overflowing) {
            bottomPoint.setVisibility(View.VISIBLE);
        }
    }

    public BottomToolbar getContentPanel() {
        return contentPanel;
    }

    public View getView() {
        return rootView;
    }
}
