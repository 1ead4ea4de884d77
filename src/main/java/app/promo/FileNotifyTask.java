package app.promo;

import org.json.JSONObject;

/**
 * The new-file guide scene; the full-screen variant shows the guide page. When the config says
 * "open_float", the scene turns the floating new-file notice on instead of showing.
 */
public class FileNotifyTask extends SceneSetting {
    public final boolean fullScreen;
    public boolean openFloat;

    public FileNotifyTask(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void initConfigs(boolean isDefault) {
        dialogConfig = new GuideSceneData();
        notificationConfig = new GuideSceneData();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        openFloat = jsonObject.optInt("open_float", 0) == 1;
    }
}
