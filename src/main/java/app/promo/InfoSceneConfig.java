/*
 * Extends the base config parse by also building an InfoShowScene from the same JSON. ShowScene's
 * builders read its button, message, title and icon.
 */
package app.promo;

import com.ez.explorer.pop.app.scene.info.show.InfoShowScene;

import org.json.JSONObject;

public class InfoSceneConfig extends SceneConfig {
    public InfoShowScene infoScene;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        infoScene = new InfoShowScene();
        infoScene.parseJson(jsonObject);
    }
}
