/*
 * Keeps one child of the frame layout visible at a time by setting every other child to GONE, and
 * snapToScreen is the only method here that changes which child shows. It runs once with screen 0
 * after inflation, so the first child is the one shown at start. A registered listener hears
 * onSwitchStarted before the visibility change, then onScreenScrolled, onScreenSwitched and
 * onSwitchFinished after it.
 */
package com.ez.explorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows one of its child screens at a time; snapToScreen switches and tells the listener. */
public class RealViewSwitcher extends FrameLayout {
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);

        void onScreenScrolled(int screen, float offset);

        void onSwitchStarted(int screen);

        void onSwitchFinished(int screen);

        void onScreenSelected(int screen);
    }

    private int current;
    private boolean swipeEnabled = true;
    private OnScreenSwitchListener listener;

    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children have been added, so index 0 exists to be shown and every other
        // child is hidden.
        snapToScreen(0);
    }

    public int getCurrentScreen() {
        return current;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * There is no bounds check: a screen outside 0 to childCount-1 hides every child while current
     * still records it. Example: with three children, snapToScreen(1) shows child 1 and sets
     * children 0 and 2 to GONE.
     */
    public void snapToScreen(int screen) {
        if (listener != null) {
            listener.onSwitchStarted(screen);
        }
        current = screen;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == screen ? VISIBLE : GONE);
        }
        if (listener != null) {
            // Offset 0 reports a jump straight to the target, with no partial scroll in between.
            listener.onScreenScrolled(screen, 0);
            listener.onScreenSwitched(screen);
            listener.onSwitchFinished(screen);
        }
    }
}
