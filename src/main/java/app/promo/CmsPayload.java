/*
 * Reads the CMS new-file switches from a JSON object, using a default for each missing key.
 */
package app.promo;

import org.json.JSONObject;

/** New-file switches sent by the CMS: master, notification bar, float type on/off and float intervals. */
public class CmsPayload {
    public final boolean allSwitch;
    public final boolean notificationBar;
    public final int typeEnable;
    public final int typeDisable;
    public final int showIntervalHours;
    public final int showIntervalHoursOpen;

    public CmsPayload(JSONObject json) {
        // When keys are missing, the master switch defaults to on, the notification bar to off,
        // and every number to 0.
        allSwitch = json.optBoolean("all_switch", true);
        notificationBar = json.optBoolean("notification_bar", false);
        typeEnable = json.optInt("type_enable", 0);
        typeDisable = json.optInt("type_disable", 0);
        showIntervalHours = json.optInt("show_interval_hours", 0);
        showIntervalHoursOpen = json.optInt("show_interval_hours_open", 0);
    }
}
