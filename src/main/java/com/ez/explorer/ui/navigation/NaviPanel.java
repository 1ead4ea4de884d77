package com.ez.explorer.ui.navigation;

import android.content.Context;

/**
 * The navigation panel; phones and tablets get different settings screens.
 */
public class NaviPanel {

    /** A phone is a screen whose shorter side is under 600dp. */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
