/*
 * Keeps one ongoing notification showing storage usage for primary storage and, if present, one
 * removable non-USB card. refresh() builds StorageItems on a background thread and skips the post
 * when the first volume's percent and the item count are unchanged. It counts new files for the
 * log badge, then draws an SdcardNotificationView on the UI thread. The small icon is chosen from
 * 101 level drawables by the primary volume's percent. reset() cancels the notification and clears
 * the cached builder and change-tracking counters, so the next refresh always posts again.
 */
package app.promo;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.ui.topclassify.ClassifyTimeUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.impl.usb.UsbFsUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcardNotificationManager {

    public static String notificationTag = "com.ez.sdcard.notification.main";
    /**
     * Used by NotificationViewBuilder.createAnalysisIntent as the analysis intent's action.
     */
    public static String notificationAction = "com.ez.explorer.pop.app.analysis.AnalysisSceneDialog";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SdcardNotificationManager instance;
    private Context context;
    private NotificationManagerCompat compatManager;
    private TaskNotification notificationBuilder;

    /**
     * Used only as the notification id for notify and cancel, so each post replaces the same
     * notification. The drawn layout comes from SdcardNotificationView.getLayoutId.
     */
    private final int layoutRes = R.layout.sdcard_notification_ics;
    /**
     * Percentages above 0 and at most this value are shown as the fixed text 0.01.
     */
    private final float updateThreshold = 0.01f;
    /**
     * Entries for 0 through 100 (101 in all), indexed directly by a percent that showItems clamps
     * to that range.
     */
    private final int[] levelIcons = new int[] {
            R.drawable.image_nt_sd_0, R.drawable.image_nt_sd_1, R.drawable.image_nt_sd_2, R.drawable.image_nt_sd_3, R.drawable.image_nt_sd_4,
            R.drawable.image_nt_sd_5, R.drawable.image_nt_sd_6, R.drawable.image_nt_sd_7, R.drawable.image_nt_sd_8, R.drawable.image_nt_sd_9,
            R.drawable.image_nt_sd_10, R.drawable.image_nt_sd_11, R.drawable.image_nt_sd_12, R.drawable.image_nt_sd_13, R.drawable.image_nt_sd_14,
            R.drawable.image_nt_sd_15, R.drawable.image_nt_sd_16, R.drawable.image_nt_sd_17, R.drawable.image_nt_sd_18, R.drawable.image_nt_sd_19,
            R.drawable.image_nt_sd_20, R.drawable.image_nt_sd_21, R.drawable.image_nt_sd_22, R.drawable.image_nt_sd_23, R.drawable.image_nt_sd_24,
            R.drawable.image_nt_sd_25, R.drawable.image_nt_sd_26, R.drawable.image_nt_sd_27, R.drawable.image_nt_sd_28, R.drawable.image_nt_sd_29,
            R.drawable.image_nt_sd_30, R.drawable.image_nt_sd_31, R.drawable.image_nt_sd_32, R.drawable.image_nt_sd_33, R.drawable.image_nt_sd_34,
            R.drawable.image_nt_sd_35, R.drawable.image_nt_sd_36, R.drawable.image_nt_sd_37, R.drawable.image_nt_sd_38, R.drawable.image_nt_sd_39,
            R.drawable.image_nt_sd_40, R.drawable.image_nt_sd_41, R.drawable.image_nt_sd_42, R.drawable.image_nt_sd_43, R.drawable.image_nt_sd_44,
            R.drawable.image_nt_sd_45, R.drawable.image_nt_sd_46, R.drawable.image_nt_sd_47, R.drawable.image_nt_sd_48, R.drawable.image_nt_sd_49,
            R.drawable.image_nt_sd_50, R.drawable.image_nt_sd_51, R.drawable.image_nt_sd_52, R.drawable.image_nt_sd_53, R.drawable.image_nt_sd_54,
            R.drawable.image_nt_sd_55, R.drawable.image_nt_sd_56, R.drawable.image_nt_sd_57, R.drawable.image_nt_sd_58, R.drawable.image_nt_sd_59,
            R.drawable.image_nt_sd_60, R.drawable.image_nt_sd_61, R.drawable.image_nt_sd_62, R.drawable.image_nt_sd_63, R.drawable.image_nt_sd_64,
            R.drawable.image_nt_sd_65, R.drawable.image_nt_sd_66, R.drawable.image_nt_sd_67, R.drawable.image_nt_sd_68, R.drawable.image_nt_sd_69,
            R.drawable.image_nt_sd_70, R.drawable.image_nt_sd_71, R.drawable.image_nt_sd_72, R.drawable.image_nt_sd_73, R.drawable.image_nt_sd_74,
            R.drawable.image_nt_sd_75, R.drawable.image_nt_sd_76, R.drawable.image_nt_sd_77, R.drawable.image_nt_sd_78, R.drawable.image_nt_sd_79,
            R.drawable.image_nt_sd_80, R.drawable.image_nt_sd_81, R.drawable.image_nt_sd_82, R.drawable.image_nt_sd_83, R.drawable.image_nt_sd_84,
            R.drawable.image_nt_sd_85, R.drawable.image_nt_sd_86, R.drawable.image_nt_sd_87, R.drawable.image_nt_sd_88, R.drawable.image_nt_sd_89,
            R.drawable.image_nt_sd_90, R.drawable.image_nt_sd_91, R.drawable.image_nt_sd_92, R.drawable.image_nt_sd_93, R.drawable.image_nt_sd_94,
            R.drawable.image_nt_sd_95, R.drawable.image_nt_sd_96, R.drawable.image_nt_sd_97, R.drawable.image_nt_sd_98, R.drawable.image_nt_sd_99,
            R.drawable.image_nt_sd_100,
    };
    /**
     * Set while a refresh is in flight; refreshAsync drops new requests until the UI-thread step
     * or the no-change path clears it.
     */
    private boolean updating = false;
    /**
     * Together with lastCount, remembers what was last posted so unchanged refreshes can be
     * skipped; 0 means nothing was posted yet.
     */
    private int lastPercent = 0;
    private int lastCount = 0;
    private int historyCount = 0;

    private SdcardNotificationManager() {
        initContext(FileExplorerApplication.getInstance());
    }

    public static SdcardNotificationManager getInstance() {
        if (instance == null) {
            synchronized (SdcardNotificationManager.class) {
                if (instance == null) {
                    instance = new SdcardNotificationManager();
                }
            }
        }
        return instance;
    }

    private void initContext(Context context) {
        this.context = context;
        // The manager is created only once, so an existing compatManager is kept on later calls.
        if (this.context != null && compatManager == null) {
            compatManager = NotificationManagerCompat.from(this.context);
        }
    }

    private void cancelNotification() {
        if (compatManager != null) {
            compatManager.cancel(layoutRes);
        }
    }

    private void showNotification(int icon1, RemoteViews views) {
        // The builder is made once and reused; reset() nulls it so the next post starts from a new
        // one.
        if (notificationBuilder == null) {
            notificationBuilder = new TaskNotification(context, false, true);
            notificationBuilder.setPriority(1);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setSmallIcon(R.drawable.image_nt_sd_0);
        }

        // The lazily set sd_0 icon is always overwritten by the level icon here.
        notificationBuilder.setSmallIcon(icon1);
        notificationBuilder.setContentView(views);
        Notification notification = notificationBuilder.build();

        if (compatManager != null) {
            compatManager.notify(layoutRes, notification);
            StatisticsManager.getInstance().onEvent("", "show");
        }
    }

    /**
     * Zeroing lastPercent and lastCount makes the next refresh skip the no-change check.
     */
    public void reset() {
        cancelNotification();
        notificationBuilder = null;
        lastPercent = 0;
        lastCount = 0;
        historyCount = 0;
    }

    private void buildItem(List<StorageItem> result, String path, boolean primary) {
        StorageItem item = new StorageItem();
        item.primary = primary;
        item.path = path;
        String name = PopSettings.getStorageName(path);
        // Falls back to the USB device name only when no stored name exists, the path is USB
        // storage, and a device is found.
        if (TextUtils.isEmpty(name) && PathUtils.isUsbStorage(path) && UsbFsUtils.getUsbDevice(path) != null) {
            name = UsbFsUtils.getUsbDevice(path).getName();
        }
        item.name = name;

        long[] sd = FileSizeFormatter.getBlockInfo(path);
        // Uses entries 0, 1 and 2 of getBlockInfo's array. For example, {1000, 400, 4096} gives
        // usedBytes = 600 × 4096 = 2,457,600 and totalBytes = 4,096,000.
        long bytesAvailable = (sd[0] - sd[1]) * sd[2];
        long totalBytes = sd[0] * sd[2];

        item.usedBytes = bytesAvailable;
        item.totalBytes = totalBytes;
        item.usedText = FileSizeFormatter.formatSize(bytesAvailable);
        item.totalText = FileSizeFormatter.formatSize(totalBytes);

        int availableBlocks = 0;
        int totalBlocks = 0;
        // A non-negative total is converted to KB so the values fit the int progress fields;
        // 2,457,600 and 4,096,000 give 2400 and 4000. A negative total is cast as is.
        if (totalBytes >= 0) {
            availableBlocks = (int) (bytesAvailable / 1024L);
            totalBlocks = (int) (totalBytes / 1024L);
        } else {
            availableBlocks = (int) bytesAvailable;
            totalBlocks = (int) totalBytes;
        }

        item.usedKb = availableBlocks;
        item.totalKb = totalBlocks;

        // 2400 of 4000 KB gives p = 60.0 and percent 60. Used ≤ 0 gives 0. A total of 0 with used
        // above 0 gives Infinity, which is clamped to 100.
        float p = (item.usedKb <= 0) ? 0f : item.usedKb * 1f / item.totalKb * 100f;
        p = (p < 0) ? 0f : (p > 100f) ? 100f : p;
        item.percent = Math.round(p);

        DecimalFormat df = new DecimalFormat("#.##%");
        StringBuffer percentText = new StringBuffer();
        // Above 10% the text is the rounded integer, with no sign: 60.0 gives "60". Up to 10% it
        // is a percent with at most two decimals: 0.5 gives "0.5%". p = 0.005 falls in the
        // threshold branch and gives "0.01".
        if (p > 0 && p <= updateThreshold) {
            percentText.append(0.01f);
        } else {
            percentText.append(p > 10f ? (Object) Math.round(p) : (Object) df.format(p / 100f));
        }
        item.percentText = percentText.toString();

        result.add(item);
    }

    /**
     * The primary volume is always added first, so the list is never empty and items.get(0) is
     * primary.
     */
    private List<StorageItem> buildItems() {
        List<StorageItem> result = new ArrayList<>();
        List<String> selectedPathList = new ArrayList<>();

        String primaryPath = AppConstants.getPrimaryStoragePath();
        selectedPathList.add(primaryPath);
        buildItem(result, primaryPath, true);
        for (String pathTemp : PathUtils.getStoragePaths()) {
            // At most one extra volume is taken: the first removable path not already listed. USB
            // paths are passed over and the loop goes on to later paths.
            if (selectedPathList.size() < 2 && PathUtils.isRemovableStorage(pathTemp) && !selectedPathList.contains(pathTemp)) {
                if (PathUtils.isUsbPath(pathTemp)) {
                    //this is a usb disk, not a sdcard
                } else {
                    selectedPathList.add(pathTemp);
                    buildItem(result, pathTemp, false);
                }
            }
        }
        return result;
    }

    public void refresh() {
        refreshAsync();
    }

    /**
     * synchronized only guards the check-and-set of updating; the storage work itself runs on
     * BackgroundExecutor.
     */
    private synchronized void refreshAsync() {
        if (updating) {
            return;
        }

        updating = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<StorageItem> items = buildItems();
                StorageItem item1 = items.get(0);

                // Skip example: lastPercent 60, a new percent of 60 and an item count of 2 equal
                // to lastCount 2 means nothing is posted.
                if (lastPercent != 0 && (Math.abs(item1.percent - lastPercent) < 1) &&
                        lastCount != 0 && lastCount == items.size()) {
                    updating = false;
                    return;
                }
                lastPercent = item1.percent;

                // Counts new files under key 20165 from the time given by getLastDateMillis(1),
                // using the app's count filter. A missing key leaves the count at 0.
                long lastDateMills = ClassifyTimeUtils.getLastDateMillis(1);
                Map<Integer, Long> map = new HashMap<>();
                map.put(20165, lastDateMills);
                Map<Integer, Integer> catMap = CategoryFileCounter.getInstance().getNewFileCounts(map, AppSettings.getInstance().getCountFilter());
                int historyCount = 0;
                if (catMap.get(20165) != null) {
                    historyCount = catMap.get(20165);
                }
                SdcardNotificationManager.this.historyCount = historyCount;

                // The percent and items are captured as finals for the UI-thread runnable.
                // updating is cleared only after the notification has been posted.
                final int percentTemp = lastPercent;
                lastCount = items.size();
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems(items, percentTemp);
                        updating = false;
                    }
                });
            }
        });
    }

    private void showItems(final List<StorageItem> items, int p) {
        if (items == null || items.isEmpty()) {
            return;
        }

        initContext(FileExplorerApplication.getInstance());
        SdcardNotificationView notificationView = new SdcardNotificationView(context, items);
        notificationView.setLoggerCount(historyCount);

        // Clamps to 0..100 so the levelIcons index stays in bounds.
        p = p < 0 ? 0 : p;
        p = p > 100 ? 100 : p;
        showNotification(levelIcons[p], notificationView.views);
    }

    public void refreshIfEnabled() {
        if (isEnabled()) {
            refresh();
        }
    }

    /**
     * onAppStart and onAppResume post a refresh; onAppPause and onSettingsChanged call reset(),
     * which removes the notification.
     */
    public void onAppStart() {
        refresh();

        StatisticsManager.getInstance().onEvent("", "");
    }

    public void onSettingsChanged() {
        reset();

        StatisticsManager.getInstance().onEvent("", "set");
    }

    public void onAppResume() {
        refresh();

        StatisticsManager.getInstance().onEvent("", "");
    }

    public void onAppPause() {
        reset();
    }

    public boolean isEnabled() {
        return ResidentToolbarPrefs.isEnabled();
    }

    /**
     * Counts a click only for intents tagged "sd_notification", the tag createSettingsIntent adds;
     * a null intent or a missing tag is ignored.
     */
    public static void handleClickIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String categoryFrom = intent.getStringExtra("category_from");
        if (TextUtils.isEmpty(categoryFrom)) {
            return;
        }
        if (categoryFrom.equals("sd_notification")) {
            StatisticsManager.getInstance().onEvent("", "click");
        }
    }
}
