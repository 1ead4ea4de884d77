/*
 * Fills the storage notification layout. The analysis, log and settings shortcuts are always
 * wired. The first StorageItem fills row one. A second item fills row two; with only one item, row
 * two is hidden and a large progress bar shows instead. The manager sets the new-file badge
 * afterwards through setLoggerCount.
 */
package app.promo;

import android.content.Context;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import java.util.List;

public class SdcardNotificationView extends NotificationViewBuilder {

    public SdcardNotificationView(Context context, List<StorageItem> items) {
        super(context, items);
    }

    @Override
    public void updateContent(List<StorageItem> items) {

        // The shortcut intents and labels are set before the empty check, so even an empty item
        // list yields working buttons.
        views.setOnClickPendingIntent(R.id.sdcard_notification_analysis_rl, createAnalysisIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_logger_rl, createLogIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_setting_iv_rl, createSettingsIntent(context));

        views.setTextViewText(R.id.sdcard_notification_analysis_tv, getString(R.string.analysis_flag));
        views.setTextViewText(R.id.sdcard_notification_logger_tv, getString(R.string.log_recent_file));

        if (items == null || items.isEmpty()) {
            return;
        }
        StorageItem item1 = items.get(0);

        //sdcard1
        views.setTextViewText(R.id.sdcard_notification_sdcard1_name_tv, item1.name);
        views.setTextViewText(R.id.sdcard_notification_sdcard1_size_tv, item1.usedText + "/" + item1.totalText);
        // Progress bars take the KB ints: max totalKb and progress usedKb. For example, 4000 and
        // 2400 show 60% full.
        views.setProgressBar(R.id.sdcard_notification_sdcard1_progress, item1.totalKb, item1.usedKb, false);
        views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard1_rl, createFileIntent(context, item1.path));
        try {
            // A failure to load the settings bitmap is printed and the storage rows are still
            // filled.
            views.setImageViewBitmap(R.id.sdcard_notification_setting_iv, DensityUtils.getBitmap(R.drawable.toolbar_more));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A single volume hides row two and its bar and shows the large bar for volume one
        // instead.
        if (items.size() == 1) {
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.GONE);
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_progress, View.GONE);
            views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress, View.VISIBLE);
            views.setProgressBar(R.id.sdcard_notification_sdcard1_large_progress, item1.totalKb, item1.usedKb, false);
        } else {
            // Only items 0 and 1 are drawn; buildItems never returns more than two.
            StorageItem item2 = items.get(1);

            //sdcard2
            views.setTextViewText(R.id.sdcard_notification_sdcard2_name_tv, item2.name);
            views.setTextViewText(R.id.sdcard_notification_sdcard2_size_tv, item2.usedText + "/" + item2.totalText);
            views.setProgressBar(R.id.sdcard_notification_sdcard2_progress, item2.totalKb, item2.usedKb, false);
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.VISIBLE);
            views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress, View.GONE);
            views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard2_rl, createFileIntent(context, item2.path));
        }
    }

    public void setLoggerCount(int historyCount) {
        // A count of 0 hides the badge; 42 shows "42", and 1500 is capped to "999+".
        if (historyCount == 0) {
            views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.GONE);
        } else {
            views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.VISIBLE);
            String fileCount = historyCount > 999 ? "999+" : String.valueOf(historyCount);
            views.setTextViewText(R.id.sdcard_notification_logger_count_tv, fileCount);
        }
    }

    private String getString(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public int getLayoutId() {
        // This layout, not the manager's layoutRes, is what RemoteViews inflates.
        int layoutId = R.layout.sdcard_notification_black;
        return layoutId;
    }
}
