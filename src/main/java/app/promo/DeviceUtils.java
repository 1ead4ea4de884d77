package app.promo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Device id and the name of the Wi-Fi network in use.
 */
public class DeviceUtils {
    /** The device identifier apps may read (the Android id; the IMEI is closed to apps). */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** SSID without quotes; "" when not on Wi-Fi or not known. */
    public static String getWifiSsid() {
        WifiManager wm = (WifiManager) FileExplorerApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) return "";
        return ssid.replace("\"", "");
    }

    public static String getWifiName() {
        return getWifiSsid();
    }
}
