/*
 * Sends a cms_pull_succ statistics event with the given name as cmsName. It skips null or empty
 * names and prints JSON errors instead of throwing.
 */
package app.promo;

import org.json.JSONException;
import org.json.JSONObject;

import com.ez.explorer.statistics.StatisticsManager;

public class CmsStatistics {

    public static void reportPullSuccess(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("cmsName", key);
            StatisticsManager.getInstance().reportEvent("cms_pull_succ", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
