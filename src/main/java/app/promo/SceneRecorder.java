package app.promo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The scene config from the remote config: the common timing limits, the daily cap, and one
 * entry per scene ("n_" notification, "d_" dialog, unprefixed full screen) whose "scene_type"
 * names the trigger group that runs it. Each enabled scene is built by its factory and added to
 * that group.
 */
public class SceneRecorder extends CmsLoader {
    public SceneTimesConfig commonConfig = new SceneTimesConfig();
    public SceneTimesConfig timesConfig = new SceneTimesConfig();

    public SceneRecorder() {
        super(ConfigIds.idGroupTwentyThree, false);
    }

    @Override
    protected ConfigResult parse(String data, int dataSource, boolean arrive) {
        ConfigLoader<ConfigResult> loader = new ConfigLoader<>(new ConfigResult() {
            @Override
            public void parseJson(JSONObject datas) {
                apply(datas);
            }
        });
        try {
            loader.load(data);
        } catch (Exception e) {
            onError(e);
        }
        return loader.result;
    }

    private void apply(JSONObject datas) {
        JSONObject common = datas.optJSONObject("common");
        if (common != null) {
            commonConfig.load(common);
            timesConfig.load(common);
        }
        JSONObject scenes = datas.optJSONObject("scenes");
        if (scenes == null) {
            return;
        }
        Map<String, SceneSetting> settings = new HashMap<>();
        for (String prefix : new String[]{"n_", "d_", ""}) {
            TaskRegistrar.registerCoreTasks(settings, prefix);
            TaskRegistrar.registerAnalysisTasks(settings, prefix);
        }
        for (Map.Entry<String, SceneSetting> entry : settings.entrySet()) {
            JSONObject item = scenes.optJSONObject(entry.getKey());
            if (item != null) {
                addScene(item.optInt("scene_type"), entry.getValue(), item);
            }
        }
    }

    private void addScene(int sceneType, SceneSetting setting, JSONObject item) {
        setting.parseJson(item);
        SceneOutcome outcome = SceneHandlerRegistry.getInstance().handle(setting, true);
        if (outcome != null && outcome.scene != null) {
            outcome.scene.setSceneSetting(setting);
            SceneManager.getInstance().addAction(sceneType, outcome.scene);
        }
    }
}
