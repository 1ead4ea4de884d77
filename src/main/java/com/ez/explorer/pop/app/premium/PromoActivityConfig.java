/*
 * Holds one splash campaign read from JSON; if the text is not valid JSON, the constructor
 * swallows the error and the fields keep their initial values, leaving both times null.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.ConfigResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivityConfig  extends ConfigResult {
    public String beginTime;
    public String endTime;
    public int showCount = 0;//展示次数上限
    public int interval = 24;//展示间隔（小时）
    public int version = 0;//配置版本号，只能增大配置

    PromoActivityConfig(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            beginTime = json.optString("begin_time");
            endTime = json.optString("end_time");
            showCount = json.optInt("show_count", 0);
            interval = json.optInt("interval", 24);
            version = json.optInt("v", 0);
        } catch (JSONException e) {
        }
    }
}
