/*
 * Condition config holding a minimum file size in megabytes; it reads the size from JSON and
 * creates a FileSizeCondition from itself.
 */
package app.promo;

import org.json.JSONObject;

public class FileSizeConfig extends ConditionConfig {
    public long minSizeMb;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A missing key keeps the value already held.
        minSizeMb = jsonObject.optLong("file_min_size", minSizeMb);
    }

    @Override
    public ActionCondition createCondition() {
        return new FileSizeCondition(this);
    }
}
