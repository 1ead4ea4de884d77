package app.promo;

/** A Wi-Fi network seen or joined by this device. */
public class WifiAccessPoint {
    public static class AccessPointInfo {
        /** The SSID in the quotes Android keeps around names; null stays null. */
        public static String normalizeSsid(String ssid) {
            if (ssid == null) {
                return null;
            }
            return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid : "\"" + ssid + "\"";
        }
    }
}
