/*
 * Creates the LogNotificationScene handler and claims two scene types, 52 and 53, so both map to
 * the same handler class; a null context or notification gives null.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.log.LogNotificationScene;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

public class LogSceneFactory2 implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new LogNotificationScene(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 52 || type == 53;
    }
}
