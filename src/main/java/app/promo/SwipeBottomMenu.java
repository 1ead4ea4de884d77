/*
 * Provides a horizontal, centered LinearLayout container for bottom menu items that can turn a
 * sideways drag into a left or right swipe callback. Touch handling lives in the container's
 * onInterceptTouchEvent, which shares touchStartX, touchStartY and swiping with the enclosing
 * object across one gesture. The base class never swipes because canSwipe returns false;
 * subclasses opt in by overriding canSwipe, onSwipeLeft and onSwipeRight. setIconTint recolors the
 * icons of every item already in items.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SwipeBottomMenu {

    protected Context context;
    protected boolean overlay;
    protected boolean nightMode;
    protected ThemeManager theme;

    protected ViewGroup container;

    private boolean interceptEnabled;
    private int touchStartX;
    private int touchStartY;
    /**
     * A fifth of the screen width in pixels; on a 1080-pixel-wide display a drag must go more than
     * 216 pixels sideways.
     */
    private int swipeThreshold;
    /**
     * Set once a gesture has fired a swipe so the same drag cannot fire again; cleared on the next
     * ACTION_DOWN.
     */
    private boolean swiping = false;

    protected List<ActionMenuItem> items = new LinkedList<>();

    protected int iconTint = 0;

    protected SwipeBottomMenu(Context context, boolean overlay) {
        this.context = context;
        this.overlay = overlay;
        nightMode = DeviceUtils2.isNightMode(context);
        theme = ThemeManager.getInstance();

        interceptEnabled = true;
        swipeThreshold = context.getResources().getDisplayMetrics().widthPixels / 5;

        items = new ArrayList<>();
        container = new LinearLayout(this.context) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                try {
                    // With interception switched off, the container claims every event, so its
                    // children receive no touches at all.
                    if (!interceptEnabled) {
                        return true;
                    }

                    if (canSwipe()) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchStartX = (int) event.getX();
                            touchStartY = (int) event.getY();
                            swiping = false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // After a swipe, the up event is kept from the children so the release
                            // does not count as a tap.
                            if (swiping) {
                                return swiping;
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            int swipeDistance = (int) (event.getX() - touchStartX);
                            int scrollDistance = (int) (event.getY() - touchStartY);
                            // A mostly horizontal move past the threshold cancels the children's touch and counts as a swipe
                            if (Math.abs(swipeDistance) > Math.abs(scrollDistance) && Math.abs(swipeDistance) > swipeThreshold && !swiping) {

                                // Sends ACTION_CANCEL down through the container so children that
                                // saw the earlier down event end their touch before the swipe
                                // callback runs.
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                dispatchTouchEvent(event);

                                // Example: a dx of -250 and a dy of 40 with a 216 threshold gives
                                // a left swipe, while a dx of 150 stays under the threshold and
                                // nothing fires.
                                if (swipeDistance < 0) {
                                    onSwipeLeft();
                                } else {
                                    onSwipeRight();
                                }

                                swiping = true;
                                return true;
                            }

                        }
                    }
                } catch (Throwable th) {
                    // Any failure is only logged, and the event then falls through to the default
                    // interception.
                    th.printStackTrace();
                }

                return super.onInterceptTouchEvent(event);
            }
        };

        ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) container).setGravity(Gravity.CENTER);
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isMultiSelect() {
        return false;
    }

    /**
     * Returns null instead of throwing when position is out of range.
     */
    public ActionMenuItem getItem(int position) {
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public View getView() {
        return container;
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    protected boolean canSwipe() {
        return false;
    }

    protected void onSwipeRight() {

    }

    protected void onSwipeLeft() {

    }

    public void onShow() {
    }

    /**
     * A color of 0 is stored but tints nothing; items without an icon are skipped.
     */
    public void setIconTint(int color) {
        iconTint = color;
        if (iconTint != 0) {
            for (ActionMenuItem item : items) {
                Drawable icon = item.getIcon();
                if (icon != null) {
                    item.applyIcon(DensityUtils.tintDrawable(icon, iconTint));
                }
            }
        }
    }
}
