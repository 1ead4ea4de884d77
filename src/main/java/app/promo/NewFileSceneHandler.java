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
    protected ShowScene createScene(SceneSetting setting) {
        int type = setting.sceneActionType;
        if (type == 2 || type == 102 || type == 201) {
            return new NewFileGuideAction(type, setting.sceneId);
        }
        return super.createScene(setting);
    }
}
