/*
 * Turns dialog scene info into a ready dialog: action type 0 is built directly as an unlock dialog
 * with the unlock style, whatever its dialogStyle, and every other type goes through
 * DialogSceneFactory. Null input yields null, as does any action type or style that factory cannot
 * match.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.BaseSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogHelper;
import com.ez.explorer.pop.app.scene.show.dialog.style.UnlockSceneDialogStyle;
import com.ez.explorer.pop.app.unlock.UnlockDialogHandler;

/**
 * DialogSceneCreator - 对话框场景创建入口
 *
 * @see DialogSceneFactory 统一工厂
 */
public class DialogSceneCreator {
    /**
     * 创建对话框
     *
     * @param context 上下文
     * @param info 场景信息
     * @return 构造完成的对话框，如果无法处理则返回null
     */
    public static SceneDialogHelper createDialog(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }

        // 动作类型0：直接使用解锁处理器和解锁样式
        if (info.sceneActionType == 0) {
            return new BaseSceneDialog(context, new UnlockDialogHandler(context, info), new UnlockSceneDialogStyle(context, info));
        }

        return DialogSceneFactory.getInstance().createDialog(context, info);
    }
}
