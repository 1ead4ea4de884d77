package app.promo;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Access points of the Wi-Fi scan, and joining one through Android's Wi-Fi manager. */
public class WifiAccessPoint {
    private final WifiManager wifi;

    public WifiAccessPoint(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Adds the network and switches to it. */
    public boolean connect(WifiConfiguration config) {
        int id = wifi.addNetwork(config);
        return id != -1 && wifi.enableNetwork(id, true) && wifi.reconnect();
    }

    /** The SSID without the quotes around it. */
    public static String getTitle(String ssid) {
        String quoted = AccessPointInfo.normalizeSsid(ssid);
        return quoted == null ? null : quoted.substring(1, quoted.length() - 1);
    }

    /** One access point: security 0 open, 1 WEP, 2 PSK, 3 EAP; signal level 0-3, or -1 out of range. */
    public static class AccessPointInfo {
        private final String ssid;
        private final int security;
        private final int signalLevel;
        private final NetworkInfo.DetailedState state;
        private final WifiInfo wifiInfo;

        public AccessPointInfo(ScanResult scan, WifiInfo connected, NetworkInfo.DetailedState connectedState) {
            ssid = scan.SSID;
            String caps = scan.capabilities == null ? "" : scan.capabilities;
            security = caps.contains("EAP") ? 3 : caps.contains("PSK") ? 2 : caps.contains("WEP") ? 1 : 0;
            signalLevel = WifiManager.calculateSignalLevel(scan.level, 4);
            boolean current = connected != null && normalizeSsid(ssid).equals(normalizeSsid(connected.getSSID()));
            wifiInfo = current ? connected : null;
            state = current ? connectedState : null;
        }

        public String getSsid() {
            return ssid;
        }

        public int getSecurity() {
            return security;
        }

        public int getSignalLevel() {
            return signalLevel;
        }

        public NetworkInfo.DetailedState getState() {
            return state;
        }

        public WifiInfo getWifiInfo() {
            return wifiInfo;
        }

        /** The SSID as WifiConfiguration wants it: in double quotes. */
        public static String quoteSsid(String ssid) {
            return normalizeSsid(ssid);
        }

        /** The SSID in the quotes Android keeps around names; null stays null. */
        public static String normalizeSsid(String ssid) {
            if (ssid == null) {
                return null;
            }
            return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid : "\"" + ssid + "\"";
        }
    }

    /** The words for a connection state. */
    public static class WifiStateText {
        public static String getText(Context context, NetworkInfo.DetailedState state) {
            String name = state.name().toLowerCase().replace('_', ' ');
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }
}
