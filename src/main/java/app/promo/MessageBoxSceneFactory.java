/*
 * Factory for the message box handler. matchesType accepts only type 6, and createScene wraps the
 * context and notification in a MessageBoxScene, returning null if either is missing.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.messagebox.MessageBoxScene;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 工厂类，消息盒子
 */

public class MessageBoxSceneFactory implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new MessageBoxScene(context,notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 6;
    }
}
