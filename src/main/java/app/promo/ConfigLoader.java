package app.promo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a CMS envelope {"name", "enable", "datas"} into the given result.
 */
public class ConfigLoader<T extends ConfigResult> {
    public T result;
    public boolean success;
    public boolean loaded;
    public boolean enabled;

    public ConfigLoader(T result) {
        this.result = result;
    }

    public void load(String data) throws JSONException {
        reset();
        JSONObject jo = new JSONObject(data);
        result.cmsName = jo.optString("name", null);
        enabled = jo.optBoolean("enable");
        JSONObject datas = jo.optJSONObject("datas");
        if (datas != null) {
            result.readJson(datas);
            loaded = true;
        }
        success = true;
    }

    public void parse(String data) throws JSONException {
        load(data);
    }

    /** Fills the result from an empty "datas", so each field keeps its own default. */
    public void loadDefault() {
        result.readJson(new JSONObject());
        loaded = true;
    }

    public void reset() {
        success = loaded = enabled = false;
    }
}
