/*
 * Sends one statistics event named newfileguide whose JSON holds the event type and the action;
 * any failure while building or logging it is printed and dropped.
 */
package app.promo;

import org.json.JSONObject;

import com.ez.explorer.statistics.StatisticsManager;

public class NewFileGuideLogger {

    public static void logEvent(String eventType, String event) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("event", eventType);
            obj.put("action", event);
            StatisticsManager.getInstance().logEvent("newfileguide", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
