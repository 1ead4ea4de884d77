package com.ez.explorer.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * App installs show the storage left; uninstalls offer to clean the folders the app left behind.
 * Updates (replacing) are ignored.
 */
public class InstallMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            StorageNotifier.onPackageInstalled(context, pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The removed app's label is gone with it; its package name stands for it.
            UninstallMonitorActivity.start(context, pkg, pkg);
        }
    }
}
