/*
 * Sends full-screen scene events to StatisticsManager, each carrying the style and feature as a
 * JSON object; the four public methods differ only in the event name.
 */
package com.ez.explorer.pop.app.scene.show.fullScreen;

import android.text.TextUtils;

import com.ez.explorer.statistics.StatisticsManager;

import org.json.JSONObject;

public class SceneFullScreenStats {

    public static void reportShow(String style, String feature) {
        reportEvent("scene_fs_show", style, feature);
    }

    public static void reportClickOpen(String style, String feature) {
        reportEvent("scene_fs_click_open", style, feature);
    }

    public static void reportClickClose(String style, String feature) {
        reportEvent("scene_fs_click_close", style, feature);
    }

    public static void reportBack(String style, String feature) {
        reportEvent("scene_fs_back", style, feature);
    }

    private static void reportEvent(String eventName, String style, String feature) {
        // Events missing either field are dropped without being sent. Exceptions while building or
        // tracking the JSON are printed and swallowed, so reporting does not throw to the caller.
        if (TextUtils.isEmpty(style) || TextUtils.isEmpty(feature)) return;
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("style", style);
            jObj.put("feature", feature);
            StatisticsManager.getInstance().track(eventName, jObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
