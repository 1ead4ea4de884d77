package app.promo;

import org.json.JSONObject;

/**
 * Storage used since the saved baseline: at least minGrowthMb megabytes or minGrowthPercent.
 */
public class SdcardFreeConfig extends ConditionConfig {
    public long minGrowthMb = 20;
    public int minGrowthPercent = 10;

    @Override
    public void parseJson(JSONObject jsonObject) {
        minGrowthMb = jsonObject.optLong("sdcard_add_size", minGrowthMb);
        minGrowthPercent = jsonObject.optInt("sdcard_add_percent", minGrowthPercent);
    }

    @Override
    public ActionCondition createCondition() {
        return new SpaceGrowthCondition(this);
    }
}
