package com.ez.explorer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ez.explorer.pop.FileExplorerApplication;

/** The network this device is on, for the transfer. */
public class ShareUtils {
    /** The SSID of the joined Wi-Fi (as Android quotes it), or null when not on Wi-Fi. */
    public static String getCurrentSsid() {
        WifiManager wifi = (WifiManager) FileExplorerApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 ? null : info.getSSID();
    }
}
