package app.promo;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle01.InfoShowSceneNotificationStyle01;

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
                // The notification of style 1 and the dialog of style 3 show a title, text and button.
                if (isFullScreenAction()) {
                    SceneLauncher.showFullScreen(getContext(), createFullScreenInfo());
                } else if (isLowActionType()) {
                    InfoShowSceneNotificationStyle01 info = new InfoShowSceneNotificationStyle01();
                    info.copy(createNotificationInfo());
                    info.notificationStyle = 1;
                    SceneLauncher.showNotification(getContext(), info);
                } else {
                    InfoShowSceneDialog info = createDialogInfo();
                    info.dialogStyle = 3;
                    SceneLauncher.showDialog(getContext(), info);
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
