/*
 * Reports the free-space prompt's show and click events to StatisticsManager, each as a JSON
 * object with one eventValue field; any exception is printed and caught so that a reporting
 * failure does not reach the caller.
 */
package com.ez.explorer.pop.app.analysis;

import org.json.JSONObject;

import com.ez.explorer.statistics.StatisticsManager;

public class AnalysisStatistics {

    public static void recordShow() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("eventValue", "show");
            StatisticsManager.getInstance().reportEvent("a_freespace_d_show", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordClick() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("eventValue", "click");
            StatisticsManager.getInstance().reportEvent("a_freespace_d_click", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
