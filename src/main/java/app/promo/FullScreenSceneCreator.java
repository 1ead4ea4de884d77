/*
 * Builds a full-screen scene handler by pairing a style with a scene and wrapping both in
 * SceneFullScreenHandlerImpl. Only action type 201, which TaskRegistrar gives file notify scenes
 * under prefixes other than d_ and n_, yields a scene; any other type returns null.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenHandler;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenHandlerImpl;
import com.ez.explorer.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.ez.explorer.pop.app.scene.show.fullScreen.style.SceneFullScreenStyleBase;

/**
 * 全屏场景创建工具
 * 统一管理全屏场景的创建入口
 */
public class FullScreenSceneCreator {

    /**
     * 创建全屏场景处理器
     *
     * @param context 上下文
     * @param info    全屏场景信息
     * @return 创建的全屏场景处理器，如果无法创建则返回null
     */
    public static SceneFullScreenHandler createFullScreen(Context context, InfoShowSceneFullScreen info) {
        if (context == null || info == null) {
            return null;
        }

        // 1. 创建场景实例
        SceneFullScreenStyleBase style = pickStyle(context, info);
        GuideFullScreenScene scene = null;
        if (info.sceneActionType == 201) {
            scene = new GuideFullScreenScene(context, info);
        }
        if (style == null || scene == null) {
            return null;
        }

        return new SceneFullScreenHandlerImpl(context, scene, style);
    }

    /**
     * Both branches create SceneFullScreenStyle02, so every fullScreenStyle value gets that style
     * and this method does not return null.
     */
    private static SceneFullScreenStyleBase pickStyle(Context c, InfoShowSceneFullScreen info) {
        SceneFullScreenStyleBase ret;
        if (info.fullScreenStyle == 2) {
            ret = new SceneFullScreenStyle02(c, info);
        } else {
            ret = new SceneFullScreenStyle02(c, info);
        }
        return ret;
    }

}
