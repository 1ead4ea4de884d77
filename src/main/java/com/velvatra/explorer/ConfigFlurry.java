/*
 * Stores and reads two values in the app's private SharedPreferences file, named after the
 * package: a version string and a flag for an update dialog. The setters use apply(), so the disk
 * write happens asynchronously, while later reads in the same process already see the new value.
 */
package com.velvatra.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigFlurry {
    public static void setVersionNow(Activity activity, String s) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("version_now", s);
        editor.apply();
    }

    public static String getVersionNow(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE);
        // Returns an empty string when no version has been stored yet.
        return sharedPref.getString("version_now", "");
    }

    public static void setControlDialogUpdate(Activity activity, boolean b) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("control_flurry_update_dialog", b);
        editor.apply();
    }

    public static boolean isOpenDialogUpdate(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(),
                Context.MODE_PRIVATE);
        // Returns false until setControlDialogUpdate has stored a value.
        return sharedPref.getBoolean("control_flurry_update_dialog", false);
    }
}
