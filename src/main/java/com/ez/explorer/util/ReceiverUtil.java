package com.ez.explorer.util;

import android.content.Context;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.statistics.StatisticsManager;

/**
 * For broadcast receivers: whether the user restricted the app's background work, and recording
 * the receptions skipped for it.
 */
public class ReceiverUtil {
    public static boolean isRestricted() {
        return FileExplorerApplication.getInstance().restricted;
    }

    public static void recordEvent(Context context, String event) {
        StatisticsManager.getInstance().reportEvent(event);
    }
}
