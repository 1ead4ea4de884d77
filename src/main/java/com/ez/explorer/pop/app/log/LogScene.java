package com.ez.explorer.pop.app.log;

import app.promo.CountLimitedScene;
import app.promo.SceneLauncher;

/** The new-file log scene: a notification (52, 53) or a dialog (152, 153) that leads to the file log. */
public class LogScene extends CountLimitedScene {

    public LogScene(int actionType, int sceneId) {
        super(actionType, sceneId);
    }

    @Override
    protected void performShow() {
        super.performShow();
        if (isLowActionType()) {
            SceneLauncher.showNotification(getContext(), createNotificationInfo());
        } else {
            SceneLauncher.showDialog(getContext(), createDialogInfo());
        }
    }
}
