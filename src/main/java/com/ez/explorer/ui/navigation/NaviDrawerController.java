package com.ez.explorer.ui.navigation;

import android.view.View;

/**
 * Navigation drawer hooks.
 */
public class NaviDrawerController {

    /** Run once the drawer has finished closing. */
    public interface DrawerCloseCallback {
        void onClosed(View drawerView);
    }
}
