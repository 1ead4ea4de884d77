package app.promo;

import org.json.JSONObject;

/**
 * New files of the watched apps reach minSizeMb megabytes.
 */
public class AppSizeConfig extends ConditionConfig {
    public long minSizeMb;

    @Override
    public void parseJson(JSONObject jsonObject) {
        minSizeMb = jsonObject.optLong("app_min_size", minSizeMb);
    }

    @Override
    public ActionCondition createCondition() {
        return new AppSizeCondition(this);
    }
}
