package com.ez.explorer.pop.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.explorer.file.manager.cleanersuper.R;

/**
 * System bar colours of the app's windows.
 */
public class WindowUtils {
    /** Colours the status bar like the app's action bar. */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.c_es_actionbar_bg));
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
