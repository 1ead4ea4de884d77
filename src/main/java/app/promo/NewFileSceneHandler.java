package app.promo;

/**
 * New-file scenes: the alert guide (2, 102, 201) offering the float window and notification bar,
 * and the unlock (1, 101) and daily (55) prompts.
 */
public class NewFileSceneHandler extends InfoSceneHandler {
    public NewFileSceneHandler() {
        super(1, 101, 2, 102, 201, 55);
    }

    @Override
    public SceneOutcome createResult(boolean processAction, SceneSetting setting) {
        SceneOutcome result = super.createResult(processAction, setting);
        int type = setting == null ? 0 : setting.sceneActionType;
        if (result != null && processAction && (type == 2 || type == 102 || type == 201)) {
            result.scene = new NewFileGuideAction(type, setting.sceneId);
        }
        return result;
    }
}
