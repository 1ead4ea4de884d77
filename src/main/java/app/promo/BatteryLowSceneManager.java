/*
 * Turns the system low-battery broadcast into a scene run. Once onStart has registered the
 * receiver on the application object, each broadcast works out the battery percentage and stores
 * it on every scene as the "battery" extra. It then calls start to try to show one of them.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.Logger;

public class BatteryLowSceneManager extends SceneManager2 {

    private BatteryLowReceiver batteryReceiver;

    public BatteryLowSceneManager(int sceneGroup) {
        super(sceneGroup);
        batteryReceiver = new BatteryLowReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        // The receiver is registered on the application object, not on a caller's context, and the
        // shown code never unregisters it.
        FileExplorerApplication.getInstance().registerReceiver(batteryReceiver, filter);
    }

    private class BatteryLowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts to a percentage. Level 30 with scale 200 gives 15, and missing extras
            // default to 0 and 100, giving 0. The low battery broadcast carries no level, so the
            // sticky battery status is read instead.
            Intent status = intent.hasExtra(BatteryManager.EXTRA_LEVEL) ? intent
                    : FileExplorerApplication.getInstance().registerReceiver(null,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // If the sticky lookup returns nothing, the broadcast itself is used, and it then
            // yields the default level 0.
            if (status == null) {
                status = intent;
            }
            int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int battery = level * 100 / scale;

            Logger.d("========LowBattery " + battery);

            // The extras are set before start, so each scene sees the current percentage when it
            // decides whether to show.
            for (ShowScene scene : scenes){
                scene.putExtra("battery", battery);
            }

            // If a run is already active, start answers false through any set callback at once;
            // the broadcast does not queue another run.
            start();
        }
    }
}
