/*
 * Creates a PhotoAppLogNotification for scene type 54 only, and returns null when the context or
 * the notification info is null, so callers must handle null.
 */
package com.ez.explorer.pop.app.log;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

import app.promo.SceneFactory2;
import app.promo.SceneHandler;

public class PhotoAppLogNotificationFactory implements SceneFactory2 {

    @Override
    public SceneHandler createScene(Context context,
        InfoShowSceneNotification notificationInfo) {

        if (context == null || notificationInfo == null)
            return null;

        return new PhotoAppLogNotification(context, notificationInfo);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 54;
    }
}
