/*
 * Creates the unlock dialog item for action types 1, 7 and 8 and those values plus 100;
 * DialogSceneCreator also builds the same handler directly for type 0 without consulting this
 * factory.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.unlock.UnlockDialogHandler;

/**
 * UnlockDialogFactory - 解锁对话框工厂
 * 为sceneActionType 101/1/107/7/108/8的场景
 */
public class UnlockDialogFactory implements DialogActionFactory {

    @Override
    public DialogSceneItem create(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }
        return new UnlockDialogHandler(context, info);
    }

    @Override
    public boolean accepts(int sceneActionType) {
        return sceneActionType == 101 || sceneActionType == 1 ||
                sceneActionType == 107 || sceneActionType == 7
                || sceneActionType == 108 || sceneActionType == 8;
    }
}
