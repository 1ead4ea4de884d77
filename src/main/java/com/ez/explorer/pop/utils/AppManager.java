/*
 * Each method loops over the apps and starts one system screen per app, so several apps open
 * several screens in a row.
 */
package com.ez.explorer.pop.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.promo.AppFileInfo;

import java.util.List;

/** Uninstalls apps through the system's uninstaller and updates them through the store's page. */
public class AppManager {
    private final Activity activity;

    public AppManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each intent opens the system's uninstall confirmation for one package.
     */
    public void uninstallApps(List<AppFileInfo> apps) {
        for (AppFileInfo app : apps) {
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
        }
    }

    /**
     * Uses the activity passed in, not the field, and opens a store search for pname:<package>.
     */
    public void upgradeApps(Activity activity, List<AppFileInfo> apps) {
        for (AppFileInfo app : apps) {
            DeviceUtils.openMarket(activity, app.getPackageName(), "pname");
        }
    }
}
