/*
 * Turns a scene setting into a SceneOutcome with mode 2, and attaches a PhotoAppNotifyTask only
 * when isReal is true. For an AppPsLogTask, it merges the task's packages into the config. Until
 * the user has touched the switch, it also stores the on-state chosen for new or old users.
 */
package com.ez.explorer.pop.app.log;

import com.ez.explorer.pop.utils.InstallTimeUtils;

import app.promo.SceneFactory;
import app.promo.SceneOutcome;
import app.promo.SceneSetting;

public class PhotoAppLogStrategy implements SceneFactory {

    @Override
    public SceneOutcome createResult(boolean isReal, SceneSetting sceneSetting) {

        if (sceneSetting == null)
            return null;

        SceneOutcome result = new SceneOutcome();

        if (isReal) {
            result.scene = new PhotoAppNotifyTask(sceneSetting.sceneActionType, sceneSetting.sceneId);
        }

        result.mode = 2;

        if (sceneSetting instanceof AppPsLogTask) {

            AppPsLogTask task = (AppPsLogTask) sceneSetting;

            PhotoAppLogConfig.getInstance().addPackages(task.packageNames);

            // 策略管理控制默认状态
            if (!PhotoAppLogConfig.getInstance().isClicked()) {

                // The long literal keeps the days-to-milliseconds product from overflowing int: 3
                // days gives 259200000 ms. An install within that window counts as a new user.
                boolean isNewUser = InstallTimeUtils.isInstalledWithin(sceneSetting.userCondition.days * 86400000L);

                if (isNewUser)
                    PhotoAppLogConfig.getInstance().saveEnabled(((AppPsLogSwitch) task.newUserSwitch).state == 1);
                else
                    PhotoAppLogConfig.getInstance().saveEnabled(((AppPsLogSwitch) task.oldUserSwitch).state == 1);
            }
        }

        return result;
    }

    @Override
    public boolean isSupportedType(int actionType) {
        return actionType == 154
                || actionType == 54;
    }
}
