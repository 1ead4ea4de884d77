/*
 * Maps notification style type 1 to SceneNotificationStyle01. Callers test matchesType first, then
 * createStyle builds the style for the given context and notification, or returns null if either
 * is missing.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.notification.style.NotificationStyle;
import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle01;

public class SceneStyle01Factory implements SceneStyleFactory {
    @Override
    public NotificationStyle createStyle(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new SceneNotificationStyle01(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 1;
    }
}
