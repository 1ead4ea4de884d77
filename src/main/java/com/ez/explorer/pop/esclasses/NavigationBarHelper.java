package com.ez.explorer.pop.esclasses;

import android.app.Activity;
import android.content.res.Resources;

/** The system navigation bar's size, as the platform declares it. */
public class NavigationBarHelper {
    private final Resources resources;

    public NavigationBarHelper(Activity activity) {
        this.resources = activity.getResources();
    }

    /** The bar's width in landscape, or 0 when the platform declares none. */
    public int getNavigationBarWidth() {
        int id = resources.getIdentifier("navigation_bar_width", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
