/*
 * Handles a tap on the file-log notification scene: the constructor hands the context and
 * notification to SceneHandler, and onClick opens the file log, passing "log_notification" as the
 * argument.
 */
package com.ez.explorer.pop.app.log;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

import app.promo.LoggerLandingNotification;
import app.promo.SceneHandler;

/** A tap on the new-file log notification opens the file log. */
public class LogNotificationScene extends SceneHandler {

    public LogNotificationScene(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public void onClick() {
        LoggerLandingNotification.getInstance().showFileLog("log_notification");
    }
}
