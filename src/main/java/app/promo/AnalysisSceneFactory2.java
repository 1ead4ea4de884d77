/*
 * Builds a FreeSpaceAnalysisNotification handler for scene type 51, the only type this factory
 * claims; a missing context or notification yields null instead of a handler.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.analysis.FreeSpaceAnalysisNotification;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

public class AnalysisSceneFactory2 implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {

        if (context == null || notification == null) {
            return null;
        }

        return new FreeSpaceAnalysisNotification(context, notification);
    }

    @Override
    public boolean matchesType(int type) {
        return type == 51;
    }
}
