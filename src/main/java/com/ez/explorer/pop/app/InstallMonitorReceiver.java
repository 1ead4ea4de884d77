package com.ez.explorer.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.app.analysis.AnalysisNoticeManager;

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
            AnalysisNoticeManager.getInstance().enqueue(context, pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // Finds what the app left; the remnant dialog (UninstallMonitorActivity) opens when folders remain.
            AnalysisNoticeManager.getInstance().startAnalysisService(context, pkg);
        }
    }
}
