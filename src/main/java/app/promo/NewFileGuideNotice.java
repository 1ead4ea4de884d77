package app.promo;

import android.content.Context;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.ez.explorer.util.Logger;

/**
 * 新文件引导通知，点击后弹出引导弹窗
 */
public class NewFileGuideNotice extends SceneHandler{
    /**
     * Keeps the passed info as the notification used later for the scene type, action type, title
     * and message of the guide dialog.
     */
    public NewFileGuideNotice(Context context, InfoShowSceneNotification info) {
        super(context, info);
    }

    @Override
    public boolean hasNotification() {
        // The base check runs first, so the guide condition is only consulted when the scene would
        // show anyway.
        if (!super.hasNotification()) {
            return false;
        }

        //是否可显示新文件引导
        if (!NewFileNotifyManager.getInstance().canShowGuide()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void onClick() {
        NewFileGuideLogger.logEvent("guide_noti", "noti_click");
        // A new dialog info is built here; the scene and action types, title and message carry over
        // from the notification, and every empty text falls back to a default below.
        SceneDialogStyle02.InfoShowSceneDialogStyle02 info = new SceneDialogStyle02.InfoShowSceneDialogStyle02();

        info.sceneType = notification.sceneType;
        info.sceneActionType = notification.sceneActionType;
        info.title = notification.title;
        info.msg = notification.msg;
        info.dialogStyle = 2;
        if (TextUtils.isEmpty(info.btn)){
            // Only empty fields get defaults, so any text already set is kept.
            info.btn = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(info.msg)){
            info.msg = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(info.title)){
            info.title = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(info.icon)){
            info.iconId = R.drawable.img_file_notify_dialog;
        }
        // The top background and both switch labels are always overwritten, even when already set.
        info.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        info.switchTxt1 = AppContext.getString3(R.string.file_notify_guide_dialog_switch_button_float);
        info.switchTxt2 = AppContext.getString3(R.string.file_notify_guide_dialog_switch_button_notification);

        // Falls back to the application context when this handler was built without one.
        SceneLauncher.showDialog(context == null ? FileExplorerApplication.getInstance() : context,info);
    }

    @Override
    public void onDelete() {
        NewFileGuideLogger.logEvent("guide_noti", "show");
    }
}
