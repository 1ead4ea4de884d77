package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * DialogActionFactory - 动作项工厂
 * 为不同类型的场景创建对应的DialogSceneItem实例
 *
 * @see DialogSceneFactory 统一工厂
 */
public interface DialogActionFactory {
    /**
     * 创建对应的场景项
     * @param context 上下文
     * @param info 场景信息
     * @return 创建的场景项，如果无法处理则返回null
     */
    DialogSceneItem create(Context context, InfoShowSceneDialog info);

    /**
     * 判断是否能处理该类型
     * @param sceneActionType 场景动作类型
     * @return true表示能处理
     */
    boolean accepts(int sceneActionType);
}
