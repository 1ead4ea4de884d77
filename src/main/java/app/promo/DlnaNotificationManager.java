/*
 * Process-wide singleton that posts one ongoing, custom-layout notification about casting and
 * removes it on request. The notification id is the layout resource id and is kept in
 * notificationId, where -1 means nothing is shown; dismissNotification checks this value. Tapping
 * the notification opens FileExplorerActivity with the device-page action and an extra carrying
 * that id. When the singleton is created, it registers a receiver for the DLNA_NOTIFY broadcast on
 * the application context. That receiver sends such broadcasts either to an open
 * FileExplorerActivity or to a fresh launch.
 */
package app.promo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DlnaNotificationManager {

    private NotificationManager notificationManager;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile DlnaNotificationManager instance;

    private static AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * -1 marks that no notification is currently posted.
     */
    private int notificationId = -1;
    private NotificationReceiver receiver;

    private DlnaNotificationManager() {
        notificationManager = (NotificationManager) FileExplorerApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver2();
    }

    public static DlnaNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DlnaNotificationManager.class) {
                if (instance == null) {
                    instance = new DlnaNotificationManager();
                }
            }
        }
        return instance;
    }

    public void showDefaultNotification() {
        showNotification(FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title).concat("投屏1"));
    }

    /**
     * Without a current device nothing is posted, and any existing notification is left as it is.
     */
    public void showDeviceNotification() {
        DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        showNotification(FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title) + " "  + device.getName());
    }

    private void showNotification(String title) {
        Context context = FileExplorerApplication.getInstance();
        // The id is the same on every call, so showing again replaces the posted notification
        // instead of adding a second one.
        notificationId = R.layout.dlna_notification_style;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.dlna_notification_style);
        //通知字段赋值
        contentView.setTextViewText(R.id.dlna_notifi_txt_title, title);
        // Only the arrow is shown; the button view is hidden.
        contentView.setViewVisibility(R.id.dlna_notifi_arrow_iv, View.VISIBLE);
        contentView.setViewVisibility(R.id.dlna_notifi_btn, View.GONE);
        contentView.setTextViewText(R.id.dlna_notifi_txt_desc, FileExplorerApplication.getInstance().getString(R.string.action_remote_play_to));
        contentView.setTextViewText(R.id.dlna_notifi_btn, FileExplorerApplication.getInstance().getString(R.string.scene_power_change_n_btn));
        contentView.setImageViewResource(R.id.dlna_notifi_img, R.drawable.icon_nt_cast);

        PendingIntent contentIntent = createContentIntent(context, notificationId);
        // The notification is ongoing and not auto-cancelled, so it stays until
        // dismissNotification or cancelNotification removes it.
        Notification notification = NotificationBuilder.create(FileExplorerApplication.getInstance())
                .setChannel("other_remind")
                .setSmallIcon(R.drawable.logo_estrongs)
                .setContentIntent(contentIntent)
                .setShowWhen(false)
                .setCustomContentView(contentView)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();

        notificationManager.notify(notificationId, notification);
    }

    public void dismissNotification() {
        if (notificationId != -1) {
            cancelNotification(notificationId);
        }
    }

    public PendingIntent createContentIntent(Context context, int id) {
        Intent i = new Intent();
        i.putExtra("dlna_notification_id_key", id);
        i.setClass(context, FileExplorerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("com.ez.explorer.pop.action.OPEN_DLNA_DEVICE_PAGE");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras each time.
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * notificationId is reset only when the cancelled id is the tracked one, so cancelling any
     * other id leaves the current record intact.
     */
    private void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
            if (notificationId == id) {
                notificationId = -1;
            }
        }
    }
    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
     */
    private void openDevicePage() {
        Intent intent = new Intent(FileExplorerApplication.getInstance(), FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ez.explorer.pop.action.OPEN_DLNA_DEVICE_PAGE");
        FileExplorerApplication.getInstance().startActivity(intent);
    }


    private void registerReceiver2() {
        // The null check keeps a single registration even if this is called again.
        if (receiver == null) {
            receiver = new NotificationReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ez.explorer.pop.intent.DLNA_NOTIFY");

            FileExplorerApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // 通知点击intent
            if (intent != null) {
                // Broadcasts without the id extra default to -1 and are ignored.
                int id = intent.getIntExtra("dlna_notification_id_key", -1);
                if (id != -1) {
                    String action = intent.getAction();
                    if ("com.ez.explorer.pop.intent.DLNA_NOTIFY".equals(action)) {
                        // An id other than the tracked one is cancelled, the device page is opened
                        // and a click event is logged. For the tracked id, the page opens in place
                        // via openPath when the app is in the foreground on FileExplorerActivity;
                        // otherwise the activity is launched.
                        if (id != notificationId) {
                            cancelNotification(id);
                            openDevicePage();
                            StatisticsManager.getInstance().logEvent("cast_noti_click");
                        } else {
                            if (FileExplorerApplication.getInstance().isForeground()) {
                                Activity currentActivity = FileExplorerActivity.getCurrentActivity();
                                if (currentActivity instanceof FileExplorerActivity) {  //当前在FileExplorerActivity
                                    ((FileExplorerActivity) currentActivity).openPath("dlna_device://");
                                } else {
                                    openDevicePage();
                                }
                            } else {
                                openDevicePage();
                            }
                        }
                    }
                }
            }
        }

    }
}
