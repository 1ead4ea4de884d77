/*
 * Style factory for dialogStyle 2 that produces SceneDialogStyle02; create returns null when the
 * context or info is missing, which makes DialogSceneFactory return no dialog.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle02;

/**
 * DialogStyle02Factory - 样式02对话框工厂
 * 为dialogStyle 2的场景
 */
public class DialogStyle02Factory implements DialogStyleFactory {

    @Override
    public BaseSceneDialogStyle create(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }
        return new SceneDialogStyle02(context, info);
    }

    @Override
    public boolean accepts(int styleType) {
        return styleType == 2;
    }
}
