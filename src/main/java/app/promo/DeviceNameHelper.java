package app.promo;

/** The icon (drawable name) of a device entry: a named media renderer shows the TV icon. */
public class DeviceNameHelper {
    public static String getDisplayName(String deviceName) {
        return deviceName == null || deviceName.isEmpty() ? null : "format_tv";
    }
}
