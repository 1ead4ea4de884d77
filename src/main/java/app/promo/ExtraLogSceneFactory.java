/*
 * For scene types 53 and 153, creates a LogScene from the setting's action type and id only when
 * processAction is true. A null setting yields null; otherwise mode is always 2.
 */
package app.promo;

import com.ez.explorer.pop.app.log.LogScene;

public class ExtraLogSceneFactory implements SceneFactory {

    @Override
    public boolean isSupportedType(int sceneType) {
        return sceneType == 153 || sceneType == 53;
    }

    @Override
    public SceneOutcome createResult(boolean processAction, SceneSetting setting) {
        if (setting == null) {
            return null;
        }
        SceneOutcome result = new SceneOutcome();
        if (processAction) {
            result.scene = new LogScene(setting.sceneActionType, setting.sceneId);
        }
        result.mode = 2;
        return result;
    }
}
