/*
 * Style factory for dialogStyle 1 that produces SceneDialogStyle01; create returns null when the
 * context or info is missing, which makes DialogSceneFactory return no dialog.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle01;

/**
 * DialogStyle01Factory - 样式01对话框工厂
 * 为dialogStyle 1的场景
 */
public class DialogStyle01Factory implements DialogStyleFactory {

    @Override
    public BaseSceneDialogStyle create(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }
        return new SceneDialogStyle01(context, info);
    }

    @Override
    public boolean accepts(int styleType) {
        return styleType == 1;
    }
}
