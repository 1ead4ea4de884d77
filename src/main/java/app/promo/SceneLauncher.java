/*
 * Starts each kind of scene: dialog and full-screen scenes are passed to their host activities as
 * intent extras, while notifications are built at once through NotificationSceneCreator and shown.
 * Failures to start an activity are caught and printed, not thrown, and a failed notification
 * build is reported to SceneManager listeners as not shown.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogActivity;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.ez.explorer.util.Logger;

/**
 * 启动不同类型的场景
 * 统一处理各种场景的启动逻辑
 */
public class SceneLauncher {
    /**
     * 启动对话框场景
     *
     * @param context 上下文
     * @param info    场景信息
     */
    public static void showDialog(Context context, InfoShowSceneDialog info) {
        if (info == null) {
            return;
        }

        Logger.d("========show dialog " + context);

        try {
            Intent intent = new Intent(context, SceneDialogActivity.class);
            intent.putExtra("scene_dialog", info);
            // Starting an activity from the application context requires a new task; CLEAR_TASK
            // also clears any existing task for the dialog activity so it starts fresh.
            if (context instanceof FileExplorerApplication) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动通知场景
     *
     * @param context 上下文
     * @param info    场景信息
     */
    public static void showNotification(Context context, InfoShowSceneNotification info) {
        if (info == null) {
            return;
        }

        Logger.d("========show notification");

        // The caller's context is ignored and the application context is always used, which is
        // also what the factory's cache keeps for new controllers.
        SceneNotificationController controller = NotificationSceneCreator.createNotification(FileExplorerApplication.getAppContext(), info);
        if (controller == null) {
            // Listeners receive false for this scene and action type, the path also taken for
            // action type 0 or an unmatched type.
            SceneManager.getInstance().notifyListeners(info.sceneType, info.sceneActionType, false);
            return;
        }

        controller.show();
    }

    /**
     * 启动全屏场景
     *
     * @param context 上下文
     * @param info    场景信息
     */
    public static void showFullScreen(Context context, InfoShowSceneFullScreen info) {
        if (info == null) {
            return;
        }

        Logger.d("========show full screen");

        try {
            Intent intent = new Intent(context, SceneFullScreenActivity.class);
            // Forwards the launching activity's target_intent extra, copied only when it is an
            // Intent; without an activity there is no source intent to read.
            if (context instanceof Activity) {
                Intent sourceIntent = ((Activity) context).getIntent();
                if (sourceIntent != null) {
                    Parcelable targetIntent = sourceIntent.getParcelableExtra("target_intent");
                    if (targetIntent instanceof Intent) {
                        intent.putExtra("target_intent", targetIntent);
                    }
                }
            }
            intent.putExtra("scene_full_screen", info);
            // Non-activity contexts need NEW_TASK to start an activity; an activity context keeps
            // the new screen in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
