package com.ez.explorer.pop.utils;

import android.content.pm.PackageManager;

import com.ez.explorer.pop.FileExplorerApplication;

/** The app's install time. */
public class InstallTimeUtils {

    /** True when the app was first installed less than the given time ago. */
    public static boolean isInstalledWithin(long millis) {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        try {
            long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed < millis;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
