/*
 * Registers a receiver with the application for screen-on, screen-off and user-present broadcasts
 * as soon as it is constructed, and keeps a flag that callers can poll. The flag drops to false on
 * screen-off and returns to true only on user-present, so a screen that is on but still locked
 * reads as off. The user-present event also asks SceneManager to trigger scene 3.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.Logger;

public class ScreenStateMonitor {

    private ScreenReceiver mScreenReceiver;

    /**
     * Starts true, so a monitor created while the device is in use reports the screen as on until
     * the first screen-off broadcast.
     */
    private boolean screenOn = true;

    public ScreenStateMonitor() {
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        FileExplorerApplication.getInstance().registerReceiver(mScreenReceiver, filter);
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.e("sceneScreen", "开屏");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.e("sceneScreen", "锁屏");
                screenOn = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.e("sceneScreen", "解锁");
                screenOn = true;
                // 发起 3 号场景（解锁屏幕）
                SceneManager.getInstance().triggerScene(3);
            }
        }
    }
}
