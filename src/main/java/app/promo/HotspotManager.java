/*
 * initialize registers a receiver that passes each hotspot state broadcast on to the listener.
 * enable switches the hotspot on with the given network through WifiApUtils. release unregisters
 * the receiver, on the same context that initialize registered it with.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;

import com.ez.explorer.util.WifiApUtils;

/** Turns the hotspot on with a given network and tells its listener of each state change. */
public class HotspotManager {
    public interface Listener {
        void onStateChanged(int state);
    }

    private final Context context;
    private final Listener listener;
    private BroadcastReceiver receiver;

    public HotspotManager(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void initialize() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The listener gets state 0 when the broadcast lacks the extra.
                listener.onStateChanged(intent.getIntExtra("wifi_state", 0));
            }
        };
        context.registerReceiver(receiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
    }

    public boolean enable(WifiConfiguration config) {
        return WifiApUtils.setWifiApEnabled(config, true);
    }

    public void release() {
        if (receiver != null) {
            // Nulled so that a second release does not unregister twice.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
