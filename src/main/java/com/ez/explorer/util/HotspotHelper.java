package com.ez.explorer.util;

import android.net.wifi.WifiConfiguration;

/** The hotspot as the transfer cards name it (see WifiApUtils). */
public class HotspotHelper {
    public static boolean isHotspotEnabled() {
        return WifiApUtils.isWifiApEnabled();
    }

    public static WifiConfiguration getHotspotConfig() {
        return WifiApUtils.getWifiApConfiguration();
    }

    public static void closeHotspot() {
        WifiApUtils.closeWifiAp();
    }

    public static void turnOffHotspot() {
        WifiApUtils.closeWifiAp();
    }

    public static void setHotspotConfig(WifiConfiguration config) {
        WifiApUtils.setWifiApConfiguration(config);
    }
}
