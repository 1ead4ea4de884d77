/*
 * Reaches the hotspot calls of WifiManager by reflection, through one helper that returns null on
 * any exception. Boolean results count only a real TRUE as success, so a missing method reads as
 * off or failed.
 */
package com.ez.explorer.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ez.explorer.pop.FileExplorerApplication;

/** The Wi-Fi hotspot through WifiManager's hidden calls; each answers "off" where they fail. */
public class WifiApUtils {
    private static WifiManager wifi() {
        return (WifiManager) FileExplorerApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            // Looked up by name and exact parameter types on each call; a platform without the
            // method, or one refusing the call, lands in the catch.
            return WifiManager.class.getMethod(name, types).invoke(wifi(), args);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(call("isWifiApEnabled", new Class<?>[0]));
    }

    public static WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) call("getWifiApConfiguration", new Class<?>[0]);
    }

    public static boolean setWifiApEnabled(WifiConfiguration conf, boolean enabled) {
        return Boolean.TRUE.equals(call("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class}, conf, enabled));
    }

    public static boolean setWifiApConfiguration(WifiConfiguration conf) {
        return Boolean.TRUE.equals(call("setWifiApConfiguration", new Class<?>[]{WifiConfiguration.class}, conf));
    }

    public static void closeWifiAp() {
        // Switches the hotspot off with no configuration.
        setWifiApEnabled(null, false);
    }
}
