package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;

/**
 * DialogStyleFactory - 场景样式工厂接口
 */
public interface DialogStyleFactory {
    /**
     * 创建对应样式的场景项
     *
     * @param context 上下文
     * @param info    场景信息
     * @return 创建的样式场景项，如果无法处理则返回null
     */
    BaseSceneDialogStyle create(Context context, InfoShowSceneDialog info);

    /**
     * 判断是否能处理该样式类型
     *
     * @param styleType 样式类型
     * @return true表示能处理
     */
    boolean accepts(int styleType);
}
