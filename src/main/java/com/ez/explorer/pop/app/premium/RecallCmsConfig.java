/*
 * Reads the recall CMS JSON and writes its values into AppSettings2 instead of returning a result;
 * RecallDialogManager later reads those settings to decide whether to show the recall dialog.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.messagebox.ModuleRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallCmsConfig extends CmsLoader {
    public RecallCmsConfig() {
        super(ConfigIds.RECALL, false);
    }

    @Override
    protected ConfigResult parse(String jsonStr, int source, boolean isUpdated) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // The enable flag is stored before the early return, so a disabled config still turns
            // the stored switch off.
            boolean enable = json.optBoolean("enable");
            AppSettings2.getInstance().setRecallCmsEnabled(enable);
            if (!enable) return null;
            JSONObject datas = json.optJSONObject("datas");
            if (datas == null) return null;
            AppSettings2 sp = AppSettings2.getInstance();
            // Missing keys read as 0 through optInt; an interval of 0 lets the dialog show again
            // at any later time.
            int interval = datas.optInt("interval");
            sp.setRecallInterval(interval);
            sp.setRecallDailyLimit(datas.optInt("d_limit"));
            sp.setRecallTotalLimit(datas.optInt("total_limit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns null, so loadNow gives callers no config object; only the side effects on
        // AppSettings2 matter.
        return null;
    }

    /**
     * Looks the loader up in ModuleRegistry under the RECALL id rather than holding its own
     * instance.
     */
    public static RecallCmsConfig getInstance() {
        return (RecallCmsConfig) ModuleRegistry.getInstance().getModule(ConfigIds.RECALL);
    }

    @Override
    protected String getFallbackData() {
        return "{\n" +
                " \"enable\": false,\n" +
                " \"name\": \"recall\",\n" +
                " \"datas\": {\n" +
                "  \"d_limit\": 1,\n" +
                "  \"interval\": 0,\n" +
                "  \"total_limit\":3\n" +
                " }\n" +
                "}";
    }
}
