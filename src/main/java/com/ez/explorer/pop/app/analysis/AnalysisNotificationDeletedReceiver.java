/*
 * Handles the broadcast for a removed analysis notification: it reads the tag stored under
 * AnalysisNoticeManager.packageNameKey, logs, then hands the tag to the shared manager's
 * dismissPackage.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ez.explorer.util.Logger;

/**
 * 用户划掉分析通知后，将通知标识交给通知管理器处理
 */
public class AnalysisNotificationDeletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra yields null when the extra is absent, and that value is passed on
        // unchanged.
        String tag = intent.getStringExtra(AnalysisNoticeManager.packageNameKey);
        Logger.log("Notification canceled!");
        AnalysisNoticeManager.getInstance().dismissPackage(tag);
    }
}
