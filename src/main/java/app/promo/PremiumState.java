package app.promo;

import org.json.JSONObject;

/**
 * The premium CMS item (group four) as last parsed; empty until the config arrives.
 */
public class PremiumState extends ConfigResult {
    private JSONObject data;

    public void reset() {
        data = new JSONObject();
    }

    public void fromJson(JSONObject root) {
        data = root.optJSONObject("datas");
        if (data == null) {
            data = new JSONObject();
        }
    }
}
