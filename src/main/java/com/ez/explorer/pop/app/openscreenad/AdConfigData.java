/*
 * Turns an open-screen ad config JSON object into a list of ad entries and two rules shared by all
 * of them: a protect time and an interval count. Those rules default to 24 and 2 when their keys
 * are missing. Each object in the "ads" array becomes an AdItem, which reads its own fields in its
 * parse method.
 */
package com.ez.explorer.pop.app.openscreenad;

import app.promo.ConfigResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigData extends ConfigResult {
    public List<AdItem> ads;
    public int protectTime = 24;
    public int intervalCount = 2;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // An absent or empty "ads" array leaves ads null, so readers must check for null as well
        // as for an empty list.
        JSONArray scources = jsonObject.optJSONArray("ads");
        this.protectTime = jsonObject.optInt("protect_time", 24);
        this.intervalCount = jsonObject.optInt("interval_count", 2);
        if (scources != null && scources.length() != 0) {
            ads = new ArrayList<>();
            for (int i = 0, size = scources.length(); i < size; i++) {
                JSONObject jsonAd = scources.optJSONObject(i);
                // Array entries that are not objects are skipped, and the rest of the list is
                // still parsed.
                if (jsonAd != null) {
                    AdItem ad = new AdItem();
                    ad.parse(jsonAd);
                    ads.add(ad);
                }
            }
        }
    }

    public static class AdItem {
        public String sourceUrl;
        public String actionUrl;
        public String startDate;
        public String endDate;
        public boolean enabled = true;
        public int adMode = 0;
        public String adId;
        public String channel;

        public void parse(JSONObject jsonObject) {
            this.actionUrl = jsonObject.optString("action_url");
            this.sourceUrl = jsonObject.optString("source_url");
            this.startDate = jsonObject.optString("start_date");
            this.endDate = jsonObject.optString("end_date");
            // ad_open defaults to true, so an entry without that key counts as enabled.
            this.enabled = jsonObject.optBoolean("ad_open", true);
            this.adMode = jsonObject.optInt("ad_mode");
            this.adId = jsonObject.optString("id", "");
            this.channel = jsonObject.optString("channel", "");
        }

        /**
         * Only ad_mode 1 counts as direct; optInt gives 0 for a missing key.
         */
        public boolean isDirectMode() {
            return this.adMode == 1;
        }
    }
}
