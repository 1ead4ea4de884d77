package app.promo;

import org.json.JSONObject;

/**
 * One parsed CMS item: the envelope's name, and the "datas" object read by each subclass.
 */
public class ConfigResult {
    public String cmsName;

    public void readJson(JSONObject datas) {
        parseJson(datas);
    }

    public void parseJson(JSONObject datas) {
    }

    public boolean enabled;

    public void reset() {
        enabled = false;
    }
}
