/*
 * Creates the guide dialog scene item for action types 2 and 102, the codes TaskRegistrar gives
 * new-file notify scenes under the n_ and d_ prefixes.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * GuideDialogFactory - 引导对话框工厂
 * 为sceneActionType 102/2的场景
 */
public class GuideDialogFactory implements DialogActionFactory {

    @Override
    public DialogSceneItem create(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }
        return new GuideDialogScene(context, info);
    }

    @Override
    public boolean accepts(int sceneActionType) {
        return sceneActionType == 102 || sceneActionType == 2;
    }
}
