/*
 * Creates the UnlockNotificationScene handler for six scene types: 1, 7, 8, 101, 107 and 108. A
 * null context or notification yields null rather than a handler.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.unlock.UnlockNotificationScene;

public class UnlockSceneFactory implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new UnlockNotificationScene(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 101
                || type == 1
                || type == 107
                || type == 7
                || type == 108
                || type == 8;
    }
}
