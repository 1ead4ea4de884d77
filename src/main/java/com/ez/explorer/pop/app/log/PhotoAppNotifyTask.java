/*
 * A count-limited scene that decides whether to show a photo-app notification for a new image or
 * video, and then shows it. checkExtraConditions copies the package, path, category and size from
 * extras into fields, and performShow uses those fields, so checkExtraConditions must run first.
 */
package com.ez.explorer.pop.app.log;

import android.text.TextUtils;

import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.ez.explorer.util.Logger;

import app.promo.CountLimitedScene;
import app.promo.SceneLauncher;

import java.util.Set;

public class PhotoAppNotifyTask extends CountLimitedScene {

    public PhotoAppNotifyTask(int oldActionType, int newActionType) {
        super(oldActionType, newActionType);
    }

    // 下列参数通过额外条件来获取
    private String packageName;
    private String filePath;
    private int category;
    private long fileSize;

    @Override
    public boolean checkExtraConditions() {

        if(!super.checkExtraConditions())
            return false;

        // Missing keys give an empty name or path, category 0 or size -1, and each of these fails
        // a check below.
        packageName = extras.getString("groupName", "");
        filePath    = extras.getString("path", "");
        category    = extras.getInt("category", 0);
        fileSize    = extras.getLong("size", -1);

        if(TextUtils.isEmpty(packageName)) {
            Logger.d("========包名为空");
            return false;
        }

        if(TextUtils.isEmpty(filePath)) {
            Logger.d("========包名为空");
            return false;
        }

        if(fileSize <= 0) {
            Logger.d("========size为0");
            return false;
        }

        // 1: image, 3: video
        if(category != 1 && category != 3) {
            Logger.d("========类别不是image或video");
            return false;
        }

        PhotoAppLogConfig config = PhotoAppLogConfig.getInstance();
        if(!config.isEnabled()) {
            Logger.d("========设置里面关闭了");
            return false;
        }

        // 判断用户打开了新文件引导notification
        Set<String> existTypes = com.ez.explorer.pop.AppSettings.getInstance().getStringSet("new_file_notificationbar_setting");
        boolean hasMediaSetting = false;
        if(existTypes != null) {
            if(existTypes.contains("img") || existTypes.contains("vid")) {
                hasMediaSetting = true;
            }
        }

        if(com.ez.explorer.pop.AppSettings.getInstance().isNewFileNotificationOn() && hasMediaSetting) {
            Logger.d("========新文件引导notification已打开");
            return false;
        }

        // 检查下包名是否在列表里面
        if(config.containsPackage(packageName))
            return true;

        Logger.d("========不在修图类app列表里面 " + packageName);
        return false;
    }

    @Override
    protected void performShow() {
        super.performShow();

        // When isLowActionType returns false, only the parent's show step runs.
        if(isLowActionType()) {

            SceneNotificationStyle04.InfoShowSceneNotificationStyle04 infoShow =
                new SceneNotificationStyle04.InfoShowSceneNotificationStyle04();

            // The base info is copied before style 4 and head-up are set. populateStyle then adds
            // the title, the size span and the icon.
            infoShow.copy(createNotificationInfo());
            infoShow.notificationStyle = 4;
            infoShow.isHeadUp = true;

            NotificationStyleHelper.populateStyle(infoShow, filePath, category, fileSize);

            SceneLauncher.showNotification(getContext(), infoShow);
        }
    }
}
