/*
 * Supplies the BigNotificationStyle for notifications of style type 2. Callers pick a factory by
 * matchesType and then call createStyle, which returns null when the context or notification is
 * missing.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.notification.style.BigNotificationStyle;
import com.ez.explorer.pop.app.scene.show.notification.style.NotificationStyle;

public class DefaultSceneStyleFactory implements SceneStyleFactory {
    @Override
    public NotificationStyle createStyle(Context context, InfoShowSceneNotification notification) {


        if (context == null || notification == null) {
            return null;
        }

        return new BigNotificationStyle(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 2;
    }
}
