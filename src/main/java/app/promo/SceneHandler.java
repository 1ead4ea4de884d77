/*
 * Base handler that pairs a context with the scene notification it displays. Subclasses override
 * onClick and onDelete, which do nothing here, and SceneNotificationController reads the type,
 * action type and notification id from it.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

public class SceneHandler {

    protected Context context;
    protected InfoShowSceneNotification notification;
    /**
     * Protected so subclasses can replace it; this id keys the posted notification and forms the
     * suffix of the click and delete action names.
     */
    protected int notificationId = 1988;

    public SceneHandler(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public boolean hasNotification(){
        return notification != null;
    }

    /**
     * Returns 0 when no notification is attached, and SceneNotificationController.show treats that
     * as invalid.
     */
    public int getSceneType(){
        if (notification == null) {
            return 0;
        }
        return notification.sceneType;
    }

    public int getSceneActionType(){
        if (notification == null) {
            return 0;
        }
        return notification.sceneActionType;
    }

    public int getNotificationId(){
        return notificationId;
    }

    public void onClick(){

    }

    public void onDelete(){

    }
}
