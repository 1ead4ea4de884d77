/*
 * Builds the outcome for scene types 51 and 151. It creates a FreeSpaceAnalysisScene from the
 * setting's action type and id only when processAction is true, and it always reports mode 2.
 */
package app.promo;

import com.ez.explorer.pop.app.analysis.FreeSpaceAnalysisScene;

public class AnalysisSceneFactory implements SceneFactory {
    @Override
    public SceneOutcome createResult(boolean processAction, SceneSetting setting) {
        // A null setting yields null instead of an outcome, so callers must check for null before
        // reading mode.
        if (setting == null) {
            return null;
        }
        SceneOutcome result = new SceneOutcome();
        if (processAction) {
            result.scene = new FreeSpaceAnalysisScene(
                    setting.sceneActionType, setting.sceneId);
        }
        result.mode = 2;
        return result;
    }

    @Override
    public boolean isSupportedType(int sceneType) {
        return sceneType == 51
                || sceneType == 151;
    }
}
