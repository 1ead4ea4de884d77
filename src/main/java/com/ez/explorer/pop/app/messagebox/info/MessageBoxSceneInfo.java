package com.ez.explorer.pop.app.messagebox.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowScene;

import org.json.JSONObject;

import app.promo.SceneConfig;

/**
 * Config of the message box notification scene: the message id (shown once), its text, pictures
 * and page.
 */
public class MessageBoxSceneInfo extends SceneConfig {
    public String id = "";
    public InfoShowScene content = new InfoShowScene();
    public String bgImg;
    public String bigImg;
    public String url;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        id = jsonObject.optString("id", id);
        content.parseJson(jsonObject);
        bgImg = jsonObject.optString("bg_img", null);
        bigImg = jsonObject.optString("big_img", null);
        url = jsonObject.optString("url", null);
    }
}
