package com.ez.explorer.pop.app.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Before Android 8: runs the analysis of an installed (or removed) app that the notice manager queued. */
public class AnalysisInstallAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AnalysisManager.getInstance().startAnalysis(this, intent.getStringExtra(AnalysisNoticeManager.packageNameKey),
                    intent.getBooleanExtra(AnalysisNoticeManager.isUninstallAppKey, false));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
