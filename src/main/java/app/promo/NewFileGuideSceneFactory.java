/*
 * Produces a NewFileGuideNotice handler for scene type 2; createScene returns null instead unless
 * both a context and a notification are present.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

public class NewFileGuideSceneFactory implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new NewFileGuideNotice(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 2;
    }
}
