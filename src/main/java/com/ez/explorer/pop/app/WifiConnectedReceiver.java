/*
 * Reacts to Wi-Fi network state broadcasts: once the network reports CONNECTED, it posts a task
 * delayed by 200 ms through BackgroundExecutor that walks the enabled auto-backup kinds and asks
 * AutoBackupManager to schedule again any kind sitting in state 14 with error code 9. Nothing is
 * kept between broadcasts, so each connection event runs its own independent check.
 */
package com.ez.explorer.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.BackgroundExecutor;

import app.promo.AutoBackupManager;
import app.promo.BackupError;

/**
 * Wi-Fi 连接成功后延迟检查已开启的各类自动备份，
 * 对处于特定错误状态的备份任务重新发起备份
 */
public class WifiConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only the CONNECTED state leads anywhere; connecting, disconnecting and other states are
        // ignored.
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            onWifiConnected();
        }
    }

    private void onWifiConnected() {
        scheduleRecheck();
    }

    private void scheduleRecheck() {
        // 延迟 200ms 后再检查
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPendingNotifications();
            }
        }, 200);
    }

    private void showPendingNotifications() {
        AppSettings2 settings = AppSettings2.getInstance();
        if (settings.isVideoAutoBackupEnabled()) {
            // Video, picture, audio and folder backups map to event types 2, 1, 3 and 4, and each
            // enabled kind is checked on its own, so one pass can reschedule several kinds.
            refreshNotification(2);
        }
        if (settings.isPictureAutoBackupEnabled()) {
            refreshNotification(1);
        }
        if (settings.isAudioAutoBackupEnabled()) {
            refreshNotification(3);
        }
        if (settings.isFolderBackupEnabled()) {
            refreshNotification(4);
        }
    }

    private void refreshNotification(int eventType) {
        int currentStatus = AutoBackupManager.getInstance().getState(eventType);
        // 状态 14 且错误码为 9 时重新发起备份
        if (currentStatus == 14) {
            BackupError error = AutoBackupManager.getInstance().getConfig(eventType);
            if (error != null && error.code == 9) {
                AutoBackupManager.getInstance().schedule(eventType, true);
            }
        }
    }
}
