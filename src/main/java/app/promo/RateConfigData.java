package app.promo;

import org.json.JSONObject;

/** The rate prompt config (CMS group 13): on/off switches, the delete-file threshold and the config version. */
public class RateConfigData extends ConfigResult {
    public boolean enabled;
    public boolean sceneEnabled;
    public int deleteFileThreshold;
    public String version;

    @Override
    public void parseJson(JSONObject datas) {
        enabled = datas.optBoolean("enable", true);
        sceneEnabled = datas.optBoolean("scene_enable", true);
        deleteFileThreshold = datas.optInt("delete_file_count", 2);
        version = datas.optString("version", "");
    }
}
