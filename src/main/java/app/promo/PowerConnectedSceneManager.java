/*
 * Starts a scene run each time the device is plugged in. After the base hook, onStart registers a
 * receiver for the power-connected broadcast on the application object, and every broadcast it
 * receives calls start.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.Logger;

public class PowerConnectedSceneManager extends SceneManager2 {

    private PowerReceiver powerReceiver;

    public PowerConnectedSceneManager(int sceneGroup) {
        super(sceneGroup);
        powerReceiver = new PowerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        FileExplorerApplication.getInstance().registerReceiver(powerReceiver, filter);
    }

    private class PowerReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("========PowerChange");
            // Nothing is read from the intent; the scenes get no extras here, only the trigger.
            start();
        }
    }
}
