/*
 * Reads the minimum size from "other_min_size", keeping the current value if the key is absent,
 * and builds an OtherSizeCondition from this config.
 */
package app.promo;

import org.json.JSONObject;

public class OtherSizeConfig extends ConditionConfig {
    public long minSizeMb;

    @Override
    public void parseJson(JSONObject jsonObject) {
        minSizeMb = jsonObject.optLong("other_min_size", minSizeMb);
    }

    @Override
    public ActionCondition createCondition() {
        return new OtherSizeCondition(this);
    }
}
