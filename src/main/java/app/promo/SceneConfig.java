package app.promo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One user group's config of a scene: on/off, display style, lifetime show cap (-1 none) and the
 * rules that must hold. Each rule reads its limits from the same JSON object.
 */
public class SceneConfig {
    public boolean enabled;
    public String style;
    public int maxShowCount = -1;
    public String extraInfo;
    public List<ConditionConfig> conditionConfigs = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void addConfig(ConditionConfig config) {
        conditionConfigs.add(config);
    }

    public void parseJson(JSONObject jsonObject) {
        enabled = jsonObject.optInt("mode", 0) == 1;
        style = jsonObject.optString("style", style);
        maxShowCount = jsonObject.optInt("max_show_count", maxShowCount);
        extraInfo = jsonObject.optString("extra_info", extraInfo);
        for (ConditionConfig config : conditionConfigs) {
            config.parseJson(jsonObject);
        }
    }
}
