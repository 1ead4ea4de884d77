/*
 * Decides whether the new-file guide scene may run, then shows it as a heads-up notification, a
 * full-screen page or a dialog. checkExtraConditions runs first. It vetoes the scene when the
 * guide is not allowed or the notification bar is already on, and it copies the size from extras
 * into the file-size condition. canDisplay can turn the scene into a direct settings change
 * instead of UI. performShow then builds the style info for the action type and hands it to
 * SceneLauncher.
 */
package app.promo;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.ez.explorer.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle01;
import com.ez.explorer.util.Logger;

public class NewFileGuideAction extends CountLimitedScene {

    public NewFileGuideAction(int sceneType, int actionType) {
        super(sceneType, actionType);
    }

    @Override
    public boolean checkExtraConditions() {
        // The parent's checks run first; the guide rules below can only turn a passing result into
        // false.
        boolean result = super.checkExtraConditions();

        GuideSceneData guideSceneData = (GuideSceneData) sceneConfig;
        if (result) {
            //是否可显示新文件引导
            if (!NewFileNotifyManager.getInstance().canShowGuide()) {
                Logger.d("========Action 不需要显示新文件引导");
                return false;
            }
            //新文件通知栏已开启
            if (AppSettings2.getInstance().isNewFileNotificationEnabled()) {
                Logger.d("========Action 新文件引导notification已打开");
                return false;
            }
            //用extras中的size替换文件大小条件
            for (ActionCondition ac : actionConditions) {
                if (ac instanceof FileSizeCondition) {
                    FileSizeCondition fsc = (FileSizeCondition) ac;
                    fsc.fileSize = extras.getLong("size", -1);
                    break;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean canDisplay() {
        // notification结果特殊回调
        if (sceneSetting.openNotification) {
            NewFileNotifyManager.getInstance().setNotificationBarEnabled(true);
            AppSettings2.getInstance().setNewFileNotificationEnabled(true);
            return false;
        }

        // sceneSetting must be a FileNotifyTask here or the cast fails. The float flag is set with
        // needRefresh false, so no window refresh is posted.
        if (((FileNotifyTask) sceneSetting).openFloat) {
            NewFileNotifyManager.getInstance().setFloatEnabledAndRefresh(true, false);
            AppSettings2.getInstance().setNewFileFloatEnabled(true);
            return false;
        }

        return super.canDisplay();
    }

    @Override
    protected void performShow() {
        super.performShow();
        GuideSceneData guideSceneData = (GuideSceneData) sceneConfig;
        // Low action types get a heads-up notification whose title is formatted with the count
        // from the first FileCountItem; with none the count stays 0.
        if (isLowActionType()) {
            int fileCount = 0;
            for (ConditionConfig cc : sceneConfig.conditionConfigs) {
                if (cc instanceof FileCountItem) {
                    FileCountItem fc = (FileCountItem) cc;
                    fileCount = fc.count;
                    break;
                }
            }
            SceneNotificationStyle01.InfoShowSceneNotificationStyle01 notificationInfo = new SceneNotificationStyle01.InfoShowSceneNotificationStyle01();
            notificationInfo.copy(createNotificationInfo());
            notificationInfo.notificationStyle = 1;
            notificationInfo.isHeadUp = true;
            NotifyStyleHelper.fillNotificationStyle(notificationInfo, fileCount);
            SceneLauncher.showNotification(getContext(), notificationInfo);
        } else if (isFullScreenAction()) {
            SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 fullScreenInfo = new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
            fullScreenInfo.copy(createFullScreenInfo());
            fullScreenInfo.fullScreenStyle = 2;
            fullScreenInfo.feature = "file_notify";
            NotifyStyleHelper.fillFullScreenStyle(fullScreenInfo, sceneConfig.extraInfo);
            SceneLauncher.showFullScreen(getContext(), fullScreenInfo);
        } else {
            SceneDialogStyle02.InfoShowSceneDialogStyle02 dialogInfo = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
            dialogInfo.copy(createDialogInfo());
            dialogInfo.dialogStyle = 2;
            NotifyStyleHelper.fillDialogStyle(dialogInfo);
            SceneLauncher.showDialog(getContext(), dialogInfo);
        }
    }

    @Override
    public void recordShowTime() {
        super.recordShowTime();
    }
}
