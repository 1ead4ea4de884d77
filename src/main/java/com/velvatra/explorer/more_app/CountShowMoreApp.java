package com.velvatra.explorer.more_app;

import android.content.Context;

/**
 * Counts app starts in the package-named preferences; the more-apps prompt shows on the second.
 */
public class CountShowMoreApp {
    private static final String KEY = "count_show_more_app";

    public static int getCount(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void addCount(Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(KEY, getCount(context) + 1).apply();
    }
}
