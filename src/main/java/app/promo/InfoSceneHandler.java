package app.promo;

/**
 * Makes the scenes that show their config's title, text, button and icon as they are: a
 * notification for action types up to 100, a dialog up to 200, a full-screen page above.
 */
public class InfoSceneHandler implements SceneFactory {
    private final int[] types;

    protected InfoSceneHandler(int... types) {
        this.types = types;
    }

    @Override
    public SceneOutcome createResult(boolean processAction, SceneSetting setting) {
        if (setting == null) {
            return null;
        }
        SceneOutcome result = new SceneOutcome();
        if (processAction) {
            result.scene = createScene(setting);
        }
        return result;
    }

    protected ShowScene createScene(SceneSetting setting) {
        return new CountLimitedScene(setting.sceneActionType, setting.sceneId) {
            @Override
            protected void performShow() {
                if (isFullScreenAction()) {
                    SceneLauncher.showFullScreen(getContext(), createFullScreenInfo());
                } else if (isLowActionType()) {
                    SceneLauncher.showNotification(getContext(), createNotificationInfo());
                } else {
                    SceneLauncher.showDialog(getContext(), createDialogInfo());
                }
            }
        };
    }

    @Override
    public boolean isSupportedType(int actionType) {
        for (int type : types) {
            if (type == actionType) {
                return true;
            }
        }
        return false;
    }
}
