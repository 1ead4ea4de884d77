/*
 * Entry point for notification scenes: rejects null input and action type 0, which never gets a
 * notification, and hands every other type to NotificationSceneFactory, which may still return
 * null.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 通知场景创建工具
 */
public class NotificationSceneCreator {

    /**
     * 创建通知
     */
    public static SceneNotificationController createNotification(Context context, InfoShowSceneNotification info) {
        if (context == null || info == null) {
            return null;
        }

        // 动作类型0不创建通知
        if (info.sceneActionType == 0) {
            return null;
        }

        return NotificationSceneFactory.getInstance().createNotification(context, info);
    }
}
