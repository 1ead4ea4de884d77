/*
 * Posts a scene's notification and turns taps and dismissals back into calls on the scene. show
 * validates the handler and style and lets the style build its views asynchronously. It then posts
 * the result under the handler's notification id and registers a receiver for click and delete
 * broadcasts named after that id. Outcomes reach SceneManager listeners through reportDisplay, and
 * dismiss unregisters the receiver, cancels the notification and drops any context that is not the
 * application.
 */
package app.promo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.show.notification.style.NotificationStyle;
import com.ez.explorer.util.Logger;

public class SceneNotificationController {

    protected Context context;
    protected SceneHandler scene;
    protected int sceneType;
    protected int actionType;
    protected NotificationStyle style;
    protected NotificationManager notificationManager;
    protected ActionReceiver receiver;

    public SceneNotificationController(Context context, SceneHandler scene, NotificationStyle style) {
        this.bind(context, scene, style);
    }

    public void bind(Context context, SceneHandler scene, NotificationStyle style){
        // Runs before the fields are replaced, so the old receiver and notification are released
        // with the old context and scene. From the constructor the fields are still null, and
        // nothing happens.
        dismiss();
        this.context = context;
        this.scene = scene;
        this.style = style;
        // Both values are copied once here, and reportDisplay reports these copies.
        this.sceneType = this.scene.getSceneType();
        this.actionType = this.scene.getSceneActionType();
    }

    public void show(){
        // A missing piece, a type or action type of 0 or less, or an invalid style is reported as
        // not shown, and nothing is built.
        if (style == null
                || scene == null
                || sceneType <= 0
                || actionType <= 0
                || !scene.hasNotification()
                || !style.isValid()){
            reportDisplay(false);
            return;
        }

        style.build(new NotificationStyle.StyleCallback() {
            @Override
            public void onSuccess(NotificationStyle.StyleResult result) {
                // A success with no result counts as a failure.
                if (result == null) {
                    reportDisplay(false);
                    return;
                }
                postNotification(result);
            }

            @Override
            public void onFail() {
                reportDisplay(false);
            }
        });
    }

    public void dismiss(){
        try {
            // Unregistering a receiver that is not registered throws; the exception is only
            // printed, so the rest of dismiss still runs.
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (notificationManager != null) {
            notificationManager.cancel(scene.getNotificationId());
            notificationManager = null;
        }

        // The application context is kept because it lives as long as the process; any other
        // context is dropped so the controller stops holding it.
        if (context != null
                && !(context instanceof FileExplorerApplication)) {
            context = null;
        }
    }

    protected void onClick() {
        // The scene handles the click first, then the notification and receiver are cleared.
        scene.onClick();
        dismiss();
    }

    protected void onDelete() {
        // Reports the notification as displayed before handing control to the scene.
        reportDisplay(true);
        scene.onDelete();
    }

    protected void reportDisplay(boolean show) {
        SceneManager.getInstance().notifyListeners(
                sceneType,
                actionType,
                show);
    }

    protected Intent createClickIntent() {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(clickActionName());
        return notificationIntent;
    }

    protected Intent createDeleteIntent() {
        Intent deleteIntent = new Intent();
        deleteIntent.setAction(deleteActionName());
        return deleteIntent;
    }

    private void postNotification(NotificationStyle.StyleResult style) {
        initNotifier();

        // Cancels any notification already posted under the same id, so a repost replaces it.
        notificationManager.cancel(scene.getNotificationId());

        // The current time, truncated to int, is the request code, and FLAG_CANCEL_CURRENT cancels
        // an earlier pending intent that matches the same intent and code before a new one is
        // made.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.fex)
                .setContent(style.normalView)
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), createDeleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
        // Heads-up styles vibrate and use high priority; when there is a big view, the step below
        // raises the priority to max, overriding this one.
        if (style.headUp){
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), createClickIntent(), PendingIntent.FLAG_CANCEL_CURRENT));

        if (style.bigView != null){
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        Notification notification = builder.build();
        // bigContentView exists from API 16 (Jelly Bean) on, so older devices get only the normal
        // view.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN && style.bigView != null){
            notification.bigContentView = style.bigView;
        }
        notificationManager.notify(scene.getNotificationId(),notification);
        // onDelete runs right after posting, so the display is reported as successful and the
        // handler's onDelete is called once the notification is up.
        onDelete();
    }

    private void initNotifier() {
        // Failures while getting the service or registering the receiver are only printed, and
        // postNotification continues with whatever was set up.
        try {

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Registered once per controller for both action names and kept until dismiss.
            if (receiver == null) {
                receiver = new ActionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(clickActionName());
                filter.addAction(deleteActionName());
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Action names end with the notification id; for example, id 1988 gives a click action ending
     * in .1988, so controllers using the same id receive the same broadcasts.
     */
    private String clickActionName() {
        return "com.ez.explorer.pop.app.scene.click.intent." + scene.getNotificationId();
    }

    private String deleteActionName() {
        return "com.ez.explorer.pop.app.scene.delete.intent." + scene.getNotificationId();
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A tap runs onClick, which notifies the scene and then dismisses; a swipe-away only
            // dismisses, so the scene's onDelete is not called from here.
            if (clickActionName().equals(intent.getAction())) {
                Logger.d("=========click==" + SceneNotificationController.this.toString());
                SceneNotificationController.this.onClick();
            } else if (deleteActionName().equals(intent.getAction())) {
                Logger.d("=========delete==" + SceneNotificationController.this.toString());
                SceneNotificationController.this.dismiss();
            }
        }
    }
}
