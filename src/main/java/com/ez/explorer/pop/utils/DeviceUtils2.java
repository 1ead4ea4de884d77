/*
 * Helpers that take a Context read that context's resources, so they follow its current
 * configuration. dp2px, getDimensionPx, isPad and isDarkModeEnabled simply repeat other methods
 * here.
 */
package com.ez.explorer.pop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Screen size, density and form factor. Calls without a Context use the system display metrics.
 */
public class DeviceUtils2 {
    private static DisplayMetrics system() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 16dp becomes 32px.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, system()));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /** Pixel size of a dimension resource. */
    public static int dpToPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The diagonal comes from the physical width and height: 1080/400 = 2.7 in and 1920/400 = 4.8
     * in give sqrt(7.29 + 23.04), about 5.51 in.
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /**
     * The 7-inch threshold is inclusive, so the 5.51 in example counts as a phone.
     */
    public static boolean isTablet(double inches) {
        return inches >= 7.0;
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so the answer is the same in both
     * orientations.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /** Shorter than 640dp: too little room for long texts. */
    public static boolean isSmallScreen() {
        DisplayMetrics dm = system();
        // Measures the long side in dp: 1920px at density 3.0 is 640, not small; 1184px at 2.0 is
        // 592, small.
        return Math.max(dm.widthPixels, dm.heightPixels) / dm.density < 640;
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * For an undefined orientation, both this and isPortrait return false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isNightMode(Context context) {
        // The mask keeps only the night bits, dropping the UI mode type bits held in the same
        // field.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkModeEnabled(Context context) {
        return isNightMode(context);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app was started in restricted mode. */
    public static boolean isRestricted(Context context) {
        // The application context must be a FileExplorerApplication, or the cast throws a
        // ClassCastException.
        return ((FileExplorerApplication) context.getApplicationContext()).restricted;
    }
}
