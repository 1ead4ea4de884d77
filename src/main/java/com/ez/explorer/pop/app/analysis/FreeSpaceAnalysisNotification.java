/*
 * Notification handler for the free-space prompt whose click turns the notification into the
 * matching analysis dialog. The dialog carries the same scene and action types and space figures,
 * and dismissing the notification does nothing.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.Context;

import app.promo.SceneHandler;
import app.promo.SceneLauncher;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 *  通知功能处理类
 */
public class FreeSpaceAnalysisNotification extends SceneHandler {

    public FreeSpaceAnalysisNotification(Context context, InfoShowSceneNotification showNotification) {
        super(context, showNotification);
    }

    @Override
    public void onClick() {
        InfoAnalysisNotification infoNotification = (InfoAnalysisNotification) notification;

        // Built like the scene's own dialog (style 3), so a click gives the same dialog the high
        // action type would have shown.
        InfoAnalysisDialog dialog = new InfoAnalysisDialog();
        dialog.sceneType = notification.sceneType;
        dialog.sceneActionType = notification.sceneActionType;
        dialog.dialogStyle = 3;
        dialog.availableSize = infoNotification.availableSize;
        dialog.cutDownPercent = infoNotification.cutDownPercent;
        dialog.cutDownSize = infoNotification.cutDownSize;

        AnalysisDialogHelper.fillDialogDefaults(dialog);
        // Falls back to the application context when the handler has none; FreeSpaceAnalysisDialog
        // then adds NEW_TASK when it opens the activity.
        SceneLauncher.showDialog(context == null ? FileExplorerApplication.getInstance() : context, dialog);
    }

    @Override
    public void onDelete() {

    }
}
