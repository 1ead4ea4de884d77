/*
 * Sends message-box analytics events to StatisticsManager. Each one carries a JSONObject with
 * "eventValue" set to show or click, and card events also carry the card id and are logged.
 * Exceptions are caught and printed, so the JSON-based methods never throw to their callers.
 * reportNaviShow instead uses reportEventValue with no catch.
 */
package com.ez.explorer.pop.app.messagebox;

import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.Logger;

import org.json.JSONObject;

public class MessageBoxStats {

    /**
     * on click messagebox navi
     */
    public static void reportNaviClick() {
        // JSONObject.put declares the checked JSONException, which is one reason for the try
        // block.
        try {
            JSONObject click = new JSONObject();
            click.put("eventValue", "click");
            StatisticsManager.getInstance().reportEvent("mbx_navi_click", click);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * messagebox notification shown
     */
    public static void reportNotiShow() {
        try {
            JSONObject show = new JSONObject();
            show.put("eventValue", "show");
            StatisticsManager.getInstance().reportEvent("mbx_noti_show", show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * messagebox notification clicked
     */
    public static void reportNotiClick() {
        try {
            JSONObject click = new JSONObject();
            click.put("eventValue", "click");
            StatisticsManager.getInstance().reportEvent("mbx_noti_click", click);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * card is shown
     */
    public static void reportCardShow(String id) {
        try {
            JSONObject show = new JSONObject();
            show.put("eventValue", "show");
            show.put("id", id);
            StatisticsManager.getInstance().reportEvent("mbx_card_show", show);
            // Logged under the "operatecard" tag, so card events can be followed in logcat.
            Logger.e("operatecard", "mbx_card_show " + show.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * card is clicked
     */
    public static void reportCardClick(String id) {
        try {
            JSONObject click = new JSONObject();
            click.put("eventValue", "click");
            click.put("id", id);
            StatisticsManager.getInstance().reportEvent("mbx_card_click", click);
            Logger.e("operatecard", "mbx_card_click " + click.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * navigator show
     */
    public static void reportNaviShow() {
        // Passes a plain value with no JSON payload, so no try block is needed here.
        StatisticsManager.getInstance().reportEventValue("mbx_navi_show", "show");
    }

}
