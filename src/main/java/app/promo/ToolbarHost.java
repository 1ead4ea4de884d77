package app.promo;

import android.graphics.Rect;

/** A screen whose popup menus sit over its toolbar: the toolbar's place on screen, or null. */
public interface ToolbarHost {
    Rect getAnchorRect();
}
