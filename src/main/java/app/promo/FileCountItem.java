package app.promo;

import org.json.JSONObject;

/**
 * Free space on the primary storage is at most maxFreePercent; count is the number of new files
 * the guide reports with it.
 */
public class FileCountItem extends ConditionConfig {
    public int count;
    public float maxFreePercent = 10f;

    @Override
    public void parseJson(JSONObject jsonObject) {
        count = jsonObject.optInt("file_count", count);
        maxFreePercent = (float) jsonObject.optDouble("sdcard_free_percent", maxFreePercent);
    }

    @Override
    public ActionCondition createCondition() {
        return new FreeSpaceCondition(this);
    }
}
