/*
 * Posts a short-lived custom notification for the resident toolbar and cleans up after it. The
 * constructor registers a receiver for the notification's click and delete broadcasts. show posts
 * the notification under id 1989 and schedules dismiss on the shared handler after 4 seconds.
 * dismiss unregisters the receiver, cancels the notification and removes the pending timer.
 * Whichever comes first of the timer, a click or a swipe unregisters the receiver and removes the
 * timer.
 */
package app.promo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.StringUtils;

public class ResidentToolbarNotifier {
    protected Context context;
    private NotificationManager notificationManager;
    private ActionReceiver receiver;
    /**
     * Runs dismiss when the 4-second timeout set by show expires; whichever teardown path runs
     * first removes it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ResidentToolbarNotifier(Context ctx) {
        this.context = ctx;

        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.receiver = new ActionReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ez.explorer.pop.app.residenttoolbar.click.intent");
        filter.addAction("com.ez.explorer.pop.app.residenttoolbar.delete.intent");
        // Registered at construction, before any notification exists, so the receiver is live for
        // both broadcasts as soon as show posts them.
        this.context.registerReceiver(receiver, filter);
    }

    public void show() {
        // Clears any notification already posted under 1989 before the new one is posted.
        notificationManager.cancel(1989);

        // The click and delete PendingIntents share request code 1989 but carry different actions,
        // so they stay distinct. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the
        // same intent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1989,
                createClickIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = NotificationBuilder.create(FileExplorerApplication.getInstance())
                .setChannel("general_remind").setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.notification_eslogo)
                .setCustomContentView(buildRemoteViews())
                .setAutoCancel(true)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 1989,
                        createDeleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT))
                .setContentIntent(contentIntent);
        Notification notification = builder.build();
        notificationManager.notify(1989, notification);

        scheduleAutoHide();
    }

    private void dismiss() {
        try{
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                // The application context is kept; any other context is dropped so the notifier no
                // longer holds it after teardown.
                if (!(context instanceof FileExplorerApplication)) {
                    context = null;
                }
            }

            if (notificationManager != null) {
                notificationManager.cancel(1989);
                // Nulling the manager and the receiver makes a second dismiss skip unregistering
                // and cancelling.
                notificationManager = null;
            }

            receiver = null;
            StringUtils.getHandler().removeCallbacks(hideRunnable);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RemoteViews buildRemoteViews() {
        RemoteViews expandView = new RemoteViews(context.getPackageName(), R.layout.unlock_notification);
        // Reuses the unlock notification layout with its button hidden and this feature's title,
        // description and image.
        expandView.setInt(R.id.unlock_notifi_btn, "setVisibility", View.GONE);
        expandView.setTextViewText(R.id.unlock_notifi_txt_title, context.getString(R.string.resident_toolbar_enable_notification_title));
        expandView.setTextViewText(R.id.unlock_notifi_txt_desc, context.getString(R.string.resident_toolbar_enable_notification_desc));
        expandView.setImageViewResource(R.id.unlock_notifi_img, R.drawable.image_nt_space);
        return expandView;
    }

    private void onNotificationClicked() {
        dismiss();
    }

    private void scheduleAutoHide() {
        StringUtils.getHandler().postDelayed(hideRunnable, 4000);
    }

    private Intent createClickIntent() {
        Intent intent = new Intent();
        intent.setAction("com.ez.explorer.pop.app.residenttoolbar.click.intent");
        return intent;
    }

    private Intent createDeleteIntent() {
        Intent intent = new Intent();
        intent.setAction("com.ez.explorer.pop.app.residenttoolbar.delete.intent");
        return intent;
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ez.explorer.pop.app.residenttoolbar.click.intent".equals(intent.getAction())) {
                onNotificationClicked();
            } else if ("com.ez.explorer.pop.app.residenttoolbar.delete.intent".equals(intent.getAction())) {
                // A swipe has already removed the notification, so this branch only unregisters
                // the receiver and stops the timer, leaving notificationManager set.
                try {
                    if (ResidentToolbarNotifier.this.context != null && receiver != null) {
                        ResidentToolbarNotifier.this.context.unregisterReceiver(receiver);
                        if (!(ResidentToolbarNotifier.this.context instanceof FileExplorerApplication)) {
                            ResidentToolbarNotifier.this.context = null;
                        }
                    }

                    receiver = null;
                    StringUtils.getHandler().removeCallbacks(hideRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
