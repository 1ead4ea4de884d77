/*
 * Parses the message box config. latest_id and url become null when absent, and the optional
 * "content" and "scene" objects are handed to their own parsers. When either object is missing,
 * its field is left as it was.
 */
package com.ez.explorer.pop.app.messagebox.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowScene;

import org.json.JSONObject;

import app.promo.ConfigResult;
import app.promo.SceneSetting;

/**
 * The message box config: the latest message id, its page and text, and the notification scene
 * announcing it.
 */
public class MessageBoxInfo extends ConfigResult {
    public String latestId;
    public String url;
    public InfoShowScene content;
    public SceneSetting sceneSetting;

    @Override
    public void parseJson(JSONObject jsonObject) {
        latestId = jsonObject.optString("latest_id", null);
        url = jsonObject.optString("url", null);
        JSONObject message = jsonObject.optJSONObject("content");
        if (message != null) {
            content = new InfoShowScene();
            content.parseJson(message);
        }
        JSONObject scene = jsonObject.optJSONObject("scene");
        if (scene != null) {
            // initConfigs supplies MessageBoxSceneInfo for both the dialog and the notification
            // config, so scene parsing reads id, text, pictures and url into them.
            sceneSetting = new SceneSetting() {
                @Override
                protected void initConfigs(boolean isDefault) {
                    dialogConfig = new MessageBoxSceneInfo();
                    notificationConfig = new MessageBoxSceneInfo();
                }
            };
            sceneSetting.parseJson(scene);
        }
    }
}
