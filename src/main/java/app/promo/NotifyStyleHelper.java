/*
 * Fills empty text and image fields of the guide's dialog, notification and full-screen infos with
 * resource defaults, and sets the fixed styling those layouts need. Callers build and copy the
 * info first, then call the matching fill method right before launching. Values already present
 * from the scene config are therefore kept.
 */
package app.promo;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.ez.explorer.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;

import java.util.IllegalFormatException;

public class NotifyStyleHelper {
    /**
     * Only btn, msg, title and icon are tested for emptiness, while topBg and both switch labels
     * are always overwritten. An empty icon sets iconId and leaves icon itself empty.
     */
    public static void fillDialogStyle(SceneDialogStyle02.InfoShowSceneDialogStyle02 dialogInfo) {
        if (TextUtils.isEmpty(dialogInfo.btn)) {
            dialogInfo.btn = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.msg)) {
            dialogInfo.msg = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.title)) {
            dialogInfo.title = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(dialogInfo.icon)) {
            dialogInfo.iconId = R.drawable.img_file_notify_dialog;
        }
        dialogInfo.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        dialogInfo.switchTxt1 = AppContext.getString3(R.string.file_notify_guide_dialog_switch_button_float);
        dialogInfo.switchTxt2 = AppContext.getString3(R.string.file_notify_guide_dialog_switch_button_notification);
    }

    /**
     * fileCount reaches the title either through the default format resource or by formatting a
     * given title. For example, the title %d new files with count 3 becomes 3 new files.
     */
    public static void fillNotificationStyle(InfoShowSceneNotification notification, int fileCount) {
        if (TextUtils.isEmpty(notification.btn)) {
            notification.btn = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(notification.msg)) {
            notification.msg = AppContext.getString3(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(notification.title)) {
            notification.title = AppContext.getFormattedString(R.string.confirm_ok, fileCount);
        } else {
            // A given title is used as a format string: it may hold a specifier that accepts an
            // int, or no specifier; a title that is not a valid format is kept as given.
            try {
                notification.title = String.format(notification.title, fileCount);
            } catch (IllegalFormatException e) {
                // keep the title as given
            }
        }
        if (TextUtils.isEmpty(notification.icon)) {
            notification.iconId = R.drawable.img_file_notify_dialog;
        }
    }

    /**
     * Title, icon, msg and btn keep any non-empty given value. msg02, msg03, the background,
     * colours and icons are always set.
     */
    public static void fillFullScreenStyle(SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 fullScreenInfo, String file) {
        if (TextUtils.isEmpty(fullScreenInfo.title)){
            fullScreenInfo.title = AppContext.getString3(R.string.scene_fs_file_notify_title_02);
        }
        if (TextUtils.isEmpty(fullScreenInfo.icon)){
            fullScreenInfo.iconId = R.drawable.scene_fs_style_02_middle_img;
        }
        if (TextUtils.isEmpty(fullScreenInfo.msg)) {
            fullScreenInfo.msg = AppContext.getString3(R.string.scene_fs_file_notify_msg_1_02);
        }
        fullScreenInfo.msg02 = AppContext.getString3(R.string.scene_fs_file_notify_msg_2_02);
        fullScreenInfo.msg03 = AppContext.getString3(R.string.scene_fs_file_notify_msg_3_02);
        if (TextUtils.isEmpty(fullScreenInfo.btn)){
            fullScreenInfo.btn = AppContext.getString3(R.string.scene_fs_file_notify_btn_02);
        }

        fullScreenInfo.rootBg = R.drawable.scene_fs_style_02_bg;
        fullScreenInfo.titleColor = R.color.c_0b54e6;
        fullScreenInfo.msgColor = R.color.c_cc000000;
        fullScreenInfo.msgIcon = R.drawable.cut_circle_blue;
        fullScreenInfo.btnIcon = R.drawable.btn_100_04_selector;
        fullScreenInfo.btnColor = R.color.c_ffffff;
    }
}
