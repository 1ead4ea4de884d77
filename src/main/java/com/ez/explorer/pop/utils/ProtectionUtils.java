package com.ez.explorer.pop.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * New-user protection: how long ago the app was first installed decides whether ads, scenes and
 * guides may show.
 */
public class ProtectionUtils {
    private static final long HOUR = 3600000L;

    private static long sinceInstall(Context context) {
        try {
            return System.currentTimeMillis()
                    - context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }

    private static long sinceInstall() {
        return sinceInstall(FileExplorerApplication.getInstance());
    }

    public static boolean isTimePassed(long millis) {
        return sinceInstall() >= millis;
    }

    public static boolean isTimeElapsed(long millis) {
        return isTimePassed(millis);
    }

    public static boolean isNewUserWithin(long millis) {
        return sinceInstall() < millis;
    }

    public static boolean isProtectedWithin(long millis) {
        return isNewUserWithin(millis);
    }

    public static boolean isInProtectTime(int hours) {
        return isNewUserWithin(hours * HOUR);
    }

    public static boolean isInProtectionPeriod(int hours) {
        return isNewUserWithin(hours * HOUR);
    }

    /** Onboarding guides are for the first day after install. */
    public static boolean isEnabled(Context context) {
        return sinceInstall(context) < 24 * HOUR;
    }
}
