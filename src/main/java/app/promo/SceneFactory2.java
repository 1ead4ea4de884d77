/*
 * Contract for scene factories: matchesType says whether a factory serves a scene type, and
 * createScene then builds the SceneHandler for it.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

public interface SceneFactory2 {
    SceneHandler createScene(Context context, InfoShowSceneNotification notification);

    boolean matchesType(int type);
}
