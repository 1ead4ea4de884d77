/*
 * Contract for notification style factories: matchesType selects a factory by style type, and
 * createStyle builds the NotificationStyle that factory stands for.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.notification.style.NotificationStyle;

public interface SceneStyleFactory {
    NotificationStyle createStyle(Context context, InfoShowSceneNotification notification);

    boolean matchesType(int type);
}
