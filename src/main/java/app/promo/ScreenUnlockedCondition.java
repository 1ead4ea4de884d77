/*
 * Blocks a scene whenever SceneManager reports its gate as closed, logging the block.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class ScreenUnlockedCondition implements SceneCondition {
    @Override
    public boolean isBlocking(SceneInfo extra) {
        //如果锁屏，不展示
        boolean isUnlock = SceneManager.getInstance().isGateOpen();
        if (!isUnlock)
            Logger.d("action 拦截---屏幕锁屏中");
        return !isUnlock;
    }
}
