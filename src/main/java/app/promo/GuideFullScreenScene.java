/*
 * Full-screen guide scene for new-file notifications, gated by the same NewFileNotifyManager guide
 * check as the dialog scene. Any click opens the app. A non-null event whose type is not 2 resets
 * and enables float mode. A null or type-2 event, and also dismissal, go to applyDefaultSettings,
 * which does nothing until NewFileNotifyManager reports that two weeks have passed.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;

import java.util.HashSet;
import java.util.Set;

public class GuideFullScreenScene extends BaseFullScreenSceneItem {

    public GuideFullScreenScene(Context context, InfoShowSceneFullScreen scene) {
        super(context, scene);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (!NewFileNotifyManager.getInstance().canShowGuide()) {
            return false;
        }
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onEvent(SceneClickEvent event) {
        super.onEvent(event);
        openApp();

        if (event != null && event.type != 2) {
            NewFileNotifyManager.getInstance().resetAndEnableFloat();
        } else {
            applyDefaultSettings();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        applyDefaultSettings();
    }

    private void applyDefaultSettings() {
        if (!NewFileNotifyManager.getInstance().isTwoWeeksPassed()) {
            return;
        }
        // 文件类型默认apk
        Set<String> set = new HashSet<>();
        // The float type set holds only "apk" and is stored before initFloatTypeStates and
        // enableFloatMode run.
        set.add("apk");
        AppSettings2.getInstance().setStringSet("new_file_notify_setting", set);
        NewFileNotifyManager.getInstance().initFloatTypeStates();

        NewFileNotifyManager.getInstance().enableFloatMode(true);

        // 通知栏默认图片
        Set<String> imageSet = new HashSet<>();
        // The notification-bar type set holds only "img"; markDefaultsApplied is called before the
        // bar's type states are initialised and the bar mode is enabled.
        imageSet.add("img");
        AppSettings2.getInstance().putStringSet("new_file_notificationbar_setting", imageSet);

        AppSettings2.getInstance().markDefaultsApplied();

        NewFileNotifyManager.getInstance().initNotificationTypeStates();
        NewFileNotifyManager.getInstance().enableNotificationBarMode(true);
    }
}
