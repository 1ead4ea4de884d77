/*
 * Base for storage notifications drawn with RemoteViews. A subclass names the layout and fills it
 * in updateContent. The helpers build PendingIntents that open the explorer at a path, the file
 * log, the analysis screen, or the display settings.
 */
package app.promo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ez.explorer.pop.app.PopPreferenceActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.navigation.NaviPanel;
import com.ez.explorer.ui.preference.TabletSettingsActivity;
import com.ez.explorer.util.PathUtils;

import java.io.File;
import java.util.List;

public abstract class NotificationViewBuilder {

    protected Context context;
    protected RemoteViews views;

    /**
     * createRemoteViews() and the abstract updateContent() both run inside this constructor,
     * before any subclass field initializers or constructor body. Subclass overrides of
     * getLayoutId and updateContent therefore must not depend on their own fields.
     */
    public NotificationViewBuilder(Context context, List<StorageItem> items) {
        this.context = context;
        createRemoteViews();
        updateContent(items);
    }

    public abstract int getLayoutId();
    public abstract void updateContent(List<StorageItem> items);

    public void createRemoteViews() {
        views = new RemoteViews(context.getPackageName(), getLayoutId());
    }

    /**
     * Opens FileExplorerActivity with the path as a file Uri.
     */
    public PendingIntent createFileIntent(Context context, String path) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromFile(new File(path)));
        boolean isRemoved = PathUtils.isRemovableStorage(path);
        boolean isUsbPath = PathUtils.isUsbPath(path);
        // Only a path that is both removable and USB gets the usb action; everything else,
        // including primary storage, gets the sd action.
        if (isRemoved && isUsbPath) {
            intent.setAction("select_notification_usb");
        } else {
            intent.setAction("select_notification_sd");
        }
        // All helpers use request code 0 with FLAG_UPDATE_CURRENT. Intents that differ only in
        // extras share one PendingIntent, and the newest extras replace the old ones. Distinct
        // actions or data keep them apart.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createLogIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("show_file_log");
        intent.putExtra("action", "show_file_log");
        // The action is repeated as an extra, alongside flags read by the receiving activity.
        intent.putExtra("showAd", true);
        intent.putExtra("input", "sd_notification");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createAnalysisIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(SdcardNotificationManager.notificationAction);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createSettingsIntent(Context context) {
        Intent intent = new Intent();
        // Phones open PopPreferenceActivity; other devices open TabletSettingsActivity.
        if (NaviPanel.isPhone(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category", "preference_display_settings_category");
        // SdcardNotificationManager.handleClickIntent looks for this "sd_notification" value to
        // count notification clicks.
        intent.putExtra("category_from", "sd_notification");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
