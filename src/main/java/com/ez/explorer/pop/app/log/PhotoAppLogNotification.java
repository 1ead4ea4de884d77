/*
 * Scene handler for the photo-app notification. A click opens the file log under
 * PhotoAppLogConfig.appLogTag and reports a click event, and a delete reports the show event; both
 * carry the notification's style.
 */
package com.ez.explorer.pop.app.log;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

import app.promo.LoggerLandingNotification;
import app.promo.SceneHandler;

public class PhotoAppLogNotification extends SceneHandler {

    public PhotoAppLogNotification(Context context,
        InfoShowSceneNotification info) {
        super(context, info);
    }

    @Override
    public void onClick() {

        LoggerLandingNotification.getInstance().showFileLog(PhotoAppLogConfig.appLogTag);
        PhotoAppLogConfig.getInstance().reportClickStyle(notification.style);
    }

    @Override
    public void onDelete() {
        PhotoAppLogConfig.getInstance().reportShowStyle(notification.style);
    }
}
