package com.ez.explorer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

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

    /** Whether the app's start receiver is enabled with the system (not switched off by the user or a tool). */
    public static boolean isRegistered() {
        Context app = FileExplorerApplication.getInstance();
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.ez.explorer.pop.app.StartServiceReceiver"))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static void recordEvent(Context context, String event) {
        StatisticsManager.getInstance().reportEvent(event);
    }
}
