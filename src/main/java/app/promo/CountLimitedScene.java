/*
 * A ShowScene that caps non-full-screen shows with a persisted per-scene counter, kept separately
 * for new and old users. The counter is bumped whenever a show is recorded.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class CountLimitedScene extends ShowScene {
    public CountLimitedScene(int actionType, int sceneId) {
        super(actionType, sceneId);
    }

    @Override
    public boolean checkExtraConditions() {
        if (sceneConfig == null) {
            Logger.d("========Action newUser or oldUser 为空");
            return false;
        }
        // 全屏引导不做最大展示次数的限制
        if (isFullScreenAction()) {
            return true;
        }
        int showedCount = SceneShowPrefs.getUnlockShowCount(getCountKey());
        int maxCount = sceneConfig.maxShowCount;
        // A maxShowCount of -1 means no cap. Otherwise, for example, a max of 3 with 3 recorded
        // shows rejects.
        if (maxCount != -1 && showedCount >= maxCount) {
            Logger.d("========Action 次数不满足");
            return false;
        }
        return true;
    }

    @Override
    public void recordShowTime() {
        super.recordShowTime();
        if (!isFullScreenAction()) {
            SceneShowPrefs.incrementUnlockShowCount(getCountKey());
        }
    }

    protected String getCountKey() {
        // Keys look like "3_5_new" for sceneType 3 and actionType 5 during the new-user window.
        // Leaving that window switches to a separate "_old" count that starts from 0.
        if (isWithinNewUserDays()) {
            return sceneType + "_" + actionType + "_new";
        } else {
            return sceneType + "_" + actionType + "_old";
        }
    }

}
