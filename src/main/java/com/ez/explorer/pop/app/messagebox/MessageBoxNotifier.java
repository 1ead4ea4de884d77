/*
 * Shows the message-box scene as a heads-up notification, built from the MessageBoxSceneInfo that
 * MessageBoxLoader chose. It shows only while the stored last-scene id differs from the config id.
 * recordShowTime stores that id in place of a time, so each scene id is shown once until the
 * config brings a new one.
 */
package com.ez.explorer.pop.app.messagebox;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.ez.explorer.pop.app.messagebox.info.MessageBoxSceneInfo;

import app.promo.CountLimitedScene;
import app.promo.SceneLauncher;

public class MessageBoxNotifier extends CountLimitedScene {
    public MessageBoxNotifier(int type) {
        super(6, type);
    }

    @Override
    public boolean checkExtraConditions() {
        MessageBoxSceneInfo config = (MessageBoxSceneInfo) this.sceneConfig;
        // For example, with a stored "a1" and a config id "a1" the check fails and nothing is
        // shown; a config id of "a2" passes.
        return !MessageBoxPrefs.getSceneLastId().equals(config.id);
    }

    @Override
    protected void performShow() {
        super.performShow();
        MessageBoxSceneInfo config = (MessageBoxSceneInfo) this.sceneConfig;
        InfoMessageBoxNotification messageBoxNotification = new InfoMessageBoxNotification();
        messageBoxNotification.title = config.content.title;
        messageBoxNotification.isHeadUp = true;
        messageBoxNotification.notificationStyle = 2;
        messageBoxNotification.sceneType = sceneType;
        messageBoxNotification.sceneActionType = actionType;
        messageBoxNotification.bgImg = config.bgImg;
        messageBoxNotification.bigImg = config.bigImg;
        messageBoxNotification.url = config.url;
        // Posted with the application context, since the notifier holds no activity.
        SceneLauncher.showNotification(FileExplorerApplication.getInstance(), messageBoxNotification);
    }

    @Override
    public void recordShowTime() {
        // Saving the id here is what makes checkExtraConditions reject this scene from now on.
        MessageBoxPrefs.setSceneLastId(((MessageBoxSceneInfo) sceneConfig).id);
    }


    @Override
    protected boolean shouldRecord() {
        return false;
    }
}
