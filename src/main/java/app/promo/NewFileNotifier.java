/*
 * Posts a custom notification for each newly detected file and handles its cancel and click
 * broadcasts. show drops null and empty items and, when the "1MB" filter is on, small files. A
 * notification that is still visible and was shown under five minutes ago keeps a new item as the
 * single pending file, and so does a screen that is off. displayNow rebuilds the notification
 * after a 10 ms post, sometimes loading an image thumbnail first. The subtitle depends on
 * free-space percentage and file type, and only its callback posts the notification and reports
 * statistics. The pending file is replayed by a delayed runnable or on screen-on.
 */
package app.promo;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CardRefresher;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NewFileNotifier {
    private static NewFileNotifier instance;

    /**
     * Public static value passed as the "input" extra of the splash intent that clicks start.
     */
    public static String inputSource = "notificationbar";
    ///////////////////////////////////////////////////////////////////////////
    // Notification Action
    ///////////////////////////////////////////////////////////////////////////

    private final String cancelAction = "com.ez.explorer.pop.newfile.notification.cancelordel.action";
    /**
     * Both actions are broadcast back to actionReceiver; notificationIdKey carries the id of the
     * sending notification, so only the current notification is cancelled.
     */
    private final String clickAction = "com.ez.explorer.pop.newfile.notification.click.action";
    private final String notificationIdKey = "notification_id";

    ///////////////////////////////////////////////////////////////////////////
    // UI Relative
    ///////////////////////////////////////////////////////////////////////////

    private FileExplorerApplication app;
    /**
     * Replaced by a new PopNotification on every buildAndPost; show uses its isShown to choose
     * between immediate display and queueing.
     */
    private PopNotification notifyBuilder;
    /**
     * Layout of the notification being built, chosen by layoutForStyle and filled by the set
     * methods before posting.
     */
    private RemoteViews remoteViews;
    private Handler handler;
    private BroadcastReceiver actionReceiver;

    ///////////////////////////////////////////////////////////////////////////
    // Style
    ///////////////////////////////////////////////////////////////////////////

    private String style = "01";
    /**
     * Threshold in KB for the size filter: files whose size divided by 1024 is at most 1024 are
     * dropped.
     */
    private double kbUnit = 1024;
    private final int styleDefault = 1;
    private final int styleTwo = 2;
    private final int styleThree = 3;
    private final int styleFour = 4;
    private final int styleFive = 5;
    private final int styleSix = 6;
    private final int styleSeven = 7;


    /**
     * Milliseconds (300000 = five minutes), used both as the minimum gap between notifications and
     * as the delay before the pending file is replayed.
     */
    private long showInterval = 300000;
    /**
     * Free-space percentage thresholds for the subtitle choice, restored from and saved to
     * AppSettings2.
     */
    private int firstPercent = 10;
    private int secondPercent = 30;

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////
    private final String showTimeKey = "SP_KEY_NOTIFICATION_SHOW_TIME";
    /**
     * Only the latest deferred file is kept; each deferral overwrites it, and reportShown clears
     * it once that same item is posted.
     */
    private FileItem pendingFile;
    /**
     * Replays the pending file; scheduleHide posts it showInterval after each display.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showPending();
        }
    };
    /**
     * Counts deferrals since the last display; showPending acts only when it is positive.
     */
    private int pendingCount = 0;
    private void showPending() {
        // The count is reset before displaying, so if displayNow defers again because the screen
        // is still off, it restarts at one.
        if (pendingCount > 0) {
            pendingCount = 0;
            if (this.pendingFile != null) {
                displayNow(pendingFile);
            }
        }
    }

    private NewFileNotifier() {
        // Reads the persisted style and thresholds, defaulting to "01", 10 and 30, and registers
        // the screen receiver once for the singleton's lifetime.
        app = FileExplorerApplication.getInstance();
        handler = StringUtils.getHandler();

        // 初始化/默认
        AppSettings2 appSettings = AppSettings2.getInstance();
        style = appSettings.getString("key_new_file_notificationbar_style", "01");
        firstPercent = appSettings.getInt("key_new_file_notificationbar_percent_first", 10);
        secondPercent = appSettings.getInt("key_new_file_notificationbar_percent_second", 30);

        registerScreenReceiver();
    }

    public static NewFileNotifier getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifier.class) {
                if (instance == null)
                    instance = new NewFileNotifier();
            }
        }
        return instance;
    }

    /**
     * force bypasses the size filter and the interval check and clears the pending count, but not
     * the screen-off check in displayNow. Example: a notification is visible and the last show was
     * two minutes ago, so a non-forced item becomes pending and waits for hideRunnable or
     * screen-on.
     */
    public void show(final FileItem item, boolean force) {
        if (!shouldShow(item, force)) return;
        // With no notification visible, the item is displayed regardless of the interval.
        if (notifyBuilder == null || !notifyBuilder.isShown()) {
            displayNow(item);
            return;
        }
        if (force) {
            pendingCount = 0;
            displayNow(item);
            return;
        }

        if (isWithinShowInterval()) {
            this.pendingFile = item;
            pendingCount++;
            return;
        }

        // 超过间隔，立即显示
        pendingCount = 0;
        displayNow(item);
    }

    /**
     * 设置消耗比例灵敏度
     * @param firstPercent
     */
    public void setFirstPercent(int firstPercent) {
        this.firstPercent = firstPercent;
        // Persisted so that the constructor restores the value on the next start.
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_first", firstPercent);
    }
    /**
     * 设置消耗比例灵敏度
     * @param secondPercent
     */
    public void setSecondPercent(int secondPercent) {
        this.secondPercent = secondPercent;
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_second", secondPercent);
    }
    private void displayNow(final FileItem item) {
        // With the screen off, only camera files go through; the others are queued and replayed by
        // ScreenStateReceiver on screen-on or by hideRunnable.
        if (!isScreenOn() && !NewFileNotifyManager.isCameraFile(item)) {
            this.pendingFile = item;
            pendingCount++;
            return;
        }
        // The replay timer and show time are set here, before the notification is built, so the
        // interval counts from this request and not from the actual post.
        scheduleHide();
        recordShowTime();

        // Removes an icon load still waiting out its 10 ms delay, so only the newest item is built
        // when requests arrive back to back.
        cancelIconLoad();
        iconLoadRunnable = new Runnable() {
            @Override
            public void run() {
                // Only a non-"01" style with a type-1 item loads the file as a 45 dp thumbnail and
                // builds from the load callback; every other case builds at once without a bitmap.
                if (isNotDefaultStyle(style) && item.getFileType() == 1) {
                    Context c = FileExplorerApplication.getInstance().getApplicationContext();
                    String path = item.getPath();
                    ImageView imageView = new ImageView(c);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams((int) dpToPx(45), (int) dpToPx(45)));
                    ImageLoader2.displayImage(path, imageView, new ImageLoadCallback() {
                        @Override
                        public void onLoadComplete(String uri, View view, Bitmap loadedImage) {
                            buildAndPost(item, loadedImage);
                        }
                    });
                } else {
                    buildAndPost(item, null);
                }
            }
        };
        // Posted on the StringUtils handler, the same one that cancelIconLoad removes from.
        StringUtils.getHandler().postDelayed(iconLoadRunnable, 10);
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) FileExplorerApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();// 判断屏幕亮
    }

    /**
     * Only ACTION_SCREEN_ON replays the pending file; screen-off and user-present are merely
     * recorded in lastAction.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        // 屏幕状态
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                showPending();
            }
        }
    }

    private ScreenStateReceiver screenReceiver;

    private void registerScreenReceiver() {
        // The null check keeps the singleton from registering on the application context more than
        // once.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            FileExplorerApplication.getInstance().registerReceiver(screenReceiver, filter);
        }
    }

    public float dpToPx(float dp) {
        // Adds 0.5 so the caller's int cast rounds: 45 dp at density 3.0 gives 135.5, cast to 135.
        float scale = app.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
    ///////////////////////////////////////////////////////////////////////////
    // Notification 样式
    ///////////////////////////////////////////////////////////////////////////

    public void setStyle(String s) {
        // Empty values are ignored, so the stored style never becomes empty; values that
        // layoutForStyle does not know fall back to the default layout.
        if(!TextUtils.isEmpty(s)) {
            style = s;
            AppSettings2.getInstance().putString("key_new_file_notificationbar_style", style);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 展示Notification
    ///////////////////////////////////////////////////////////////////////////

    private boolean isSizeFilterOn() {
        // The size filter is on only when the notification-bar type set contains "1MB"; a missing
        // set counts as off.
        Set<String> filters = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (filters == null) { return false; }
        return filters.contains("1MB");
    }

    private boolean shouldShow(FileItem item, boolean ignore1M) {
        // Null and zero-size items are never shown, even when forced, which also keeps
        // estimateCount from dividing by zero.
        boolean notNull = item != null && item.getSize() != 0;
        boolean isSizeIntercepted = false;

        if (!notNull) {
            return false;
        }
        if (ignore1M) {
            return true;
        }

        // 大小过滤策略
        if (isSizeFilterOn() && item.getSize() / 1024 <= kbUnit){
            isSizeIntercepted = true;
        }

        return !isSizeIntercepted;
    }

    private boolean isWithinShowInterval() {
        // -1 means no show time was ever recorded, which counts as outside the interval.
        long lastShowTime = AppSettings2.getInstance().getLong(showTimeKey, (long) -1);
        long current = System.currentTimeMillis();
        return lastShowTime != -1 && (current - lastShowTime) <= showInterval;
    }

    /**
     * 记录本次时间
     */
    private void recordShowTime() {
        long current = System.currentTimeMillis();
        AppSettings2.getInstance().putLong(showTimeKey, current);
    }

    public interface ContentCallback {
        void onResult(CharSequence text, int id);
    }

    private void buildNotification() {
        // Each call creates a fresh PopNotification, so its id, delete intent, title and layout
        // belong to the notification about to be posted.
        notifyBuilder = new PopNotification(app, false, true);
        notifyBuilder.setNoClear(true);
        notifyBuilder.setIcon(R.drawable.notification_eslogo);

        int id = notifyBuilder.getId();

        // 设置取消广播
        Intent cancel = newActionIntent(cancelAction);
        // The id lets actionReceiver ignore delete broadcasts from a notification that has since
        // been replaced.
        cancel.putExtra(notificationIdKey, id);
        notifyBuilder.setDeleteIntent(cancel, false);
        notifyBuilder.setPriority(Notification.PRIORITY_HIGH);
        String title = app.getString(R.string.log_recent_file);
        notifyBuilder.setTitle(title);

        int rLayoutId = layoutForStyle();
        remoteViews = new RemoteViews(app.getPackageName(), rLayoutId);
    }

    private int layoutForStyle() {
        // Maps "02" to "05" to their own layouts; "01" and any other value use
        // notification_new_file.
        int layoutId = R.layout.notification_new_file;
        switch (style) {
            case "02": {
                layoutId = R.layout.notification_new_file_02;
            } break;
            case "03": {
                layoutId = R.layout.notification_new_file_03;
            } break;
            case "04": {
                layoutId = R.layout.notification_new_file_04;
            } break;
            case "05": {
                layoutId = R.layout.notification_new_file_05;
            } break;
        }
        return layoutId;
    }

    /**
     * Last scheduled icon load, kept so that cancelIconLoad can remove it.
     */
    private Runnable iconLoadRunnable;
    private void buildAndPost(final FileItem item, final Bitmap bitmap) {
        // 逐个设置notification
        buildNotification();
        // The views are filled in this order, but nothing is posted here; posting happens in
        // reportShown from the subtitle callback, which may run later from a scan task.
        setTitle(item, remoteViews);
        setIcon(item, remoteViews, bitmap);
        setTime(style, remoteViews);
        setActionButton(style, remoteViews);
        resolveSubtitle(item, new ContentCallback() {
            @Override
            public void onResult(CharSequence text, int typeId) {
                setSubtitle(text, remoteViews);
                reportShown(item, typeId);
            }
        });
    }

    private void reportShown(FileItem item, int textId) {
        // Attaches the click intent with style, type tag, subtitle id and path for click
        // statistics, then posts the custom view and reports the show event.
        int id = notifyBuilder.getId();
        Intent click = newActionIntent(clickAction);
        click.putExtra(notificationIdKey, id);
        click.putExtra("style", style);
        click.putExtra("type", getTypeTag(item));
        click.putExtra("text", textId);
        click.putExtra("path", item.getPath());
        notifyBuilder.setContentIntent2(click, false);
        registerActionReceiver();
        notifyBuilder.setCustomView(remoteViews);
        notifyBuilder.show();
        // Clears the pending file only if it is this same item, so a newer deferred file stays
        // queued.
        if (pendingFile == item) {
            pendingFile = null;
        }
        StatisticsManager.getInstance().reportAction("act5");
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "show");
            object.put("style", style);
            object.put("type", getTypeTag(item));
            object.put("text", textId);
            StatisticsManager.getInstance().reportEvent("newfile_noti_show", object);
            Logger.e("notificationreport", "show style:" + style + " type:" + getTypeTag(item) + " text:" + textId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 统计用的文件类型标记
    private String getTypeTag(FileItem item) {
        // Single-letter tags for statistics; type 4 and any unlisted type share "d".
        String tag;
        switch (item.getFileType()) {
            case 1:
                tag = "i";
                break;
            case 2:
                tag = "m";
                break;
            case 3:
                tag = "v";
                break;
            case 5:
                tag = "c";
                break;
            case 6:
                tag = "a";
                break;
            default:
                tag = "d";
                break;
        }
        return tag;
    }

    private void registerActionReceiver() {
        // Created and registered once; the same receiver serves every later notification because
        // it compares ids against the current notifyBuilder.
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    int id = intent.getIntExtra(notificationIdKey, -1);
                    if (action.equals(cancelAction)) {
                        // Cancels only when the broadcast belongs to the current notification and
                        // that notification is not already cancelled.
                        if (notifyBuilder != null && !notifyBuilder.isCancelled() && notifyBuilder.getId() == id) {
                            notifyBuilder.cancel();
                        }
                    } else if (action.equals(clickAction)) {
                        if (notifyBuilder != null && !notifyBuilder.isCancelled() && notifyBuilder.getId() == id) {
                            notifyBuilder.cancel();
                        }
                        // The click opens the splash screen even when the id no longer matches;
                        // the statistics read the extras that reportShown put on the intent.
                        CardRefresher.getInstance().refresh("lib_log");
                        context.startActivity(buildSplashIntent());
                        StatisticsManager.getInstance().reportAction("act2");
                        try {
                            JSONObject object = new JSONObject();
                            object.put("eventValue", "click");
                            object.put("style", intent.getStringExtra("style"));
                            object.put("type", intent.getStringExtra("type"));
                            object.put("text", intent.getIntExtra("text", 0));
                            StatisticsManager.getInstance().reportEvent("newfile_noti_click", object);
                            EventTracker.getInstance().track("newfile_noti_click",
                                    intent.getStringExtra("type") + "/" + intent.getStringExtra("path"), true);
                            Logger.e("notificationreport",
                                    "click style:" + intent.getStringExtra("style") + " type:"
                                    + intent.getStringExtra("type") + " text:" + intent.getIntExtra("text", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(cancelAction);
            filter.addAction(clickAction);
            // Registration failures are caught and printed, and actionReceiver stays non-null, so
            // later calls do not register again.
            try {
                FileExplorerApplication.getInstance().registerReceiver(actionReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scheduleHide() {
        // Restarts the replay timer on each display, so the pending file is retried showInterval
        // after the latest display.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, showInterval);
    }

    private void cancelIconLoad() {
        Handler handler = StringUtils.getHandler();
        if (iconLoadRunnable != null) {
            handler.removeCallbacks(iconLoadRunnable);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // UI 层设置
    ///////////////////////////////////////////////////////////////////////////

    private void setIcon(FileItem item, RemoteViews remoteViews, Bitmap bitmap) {
        // Types 6, 1, 2, 3 and 5 get their own icons and anything else gets the document icon;
        // style "01" uses the library_ drawables and every other style uses the icon_nt_ ones.
        int iconId = R.drawable.library_document;

        boolean notDefaultStyle = isNotDefaultStyle(style);
        switch (item.getFileType()) {
            case 6: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_app
                        : R.drawable.library_app;
            } break;
            case 1: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_img
                        : R.drawable.library_image;
            } break;
            case 2: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_music
                        : R.drawable.library_musicplay;
            } break;
            case 3: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_video
                        :R.drawable.library_video;
            } break;
            case 5: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_zip
                        : R.drawable.library_compress;
            } break;
            default: {
                iconId = notDefaultStyle
                        ? R.drawable.icon_nt_document
                        : R.drawable.library_document;
            }break;
        }
        // The thumbnail replaces the type icon only for a live bitmap of a type-1 item in a
        // non-"01" style; if transformIcon throws, the untransformed bitmap is used.
        if (bitmap != null && !bitmap.isRecycled() && 1 == item.getFileType() && notDefaultStyle) {
            try {
                bitmap = DensityUtils.transformIcon(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteViews.setImageViewBitmap(R.id.notification_new_file_img_icon, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.notification_new_file_img_icon, iconId);
        }
    }

    private void setTitle(FileItem item, RemoteViews remoteViews) {
        String title = buildTitle(item);
        // The size text is FileSizeFormatter's rendering of the byte size.
        String size = FileSizeFormatter.formatSize(item.getSize());
        remoteViews.setTextViewText(R.id.notification_new_file_title, title);
        remoteViews.setTextViewText(R.id.notification_new_file_size, size);
    }

    private void setActionButton(String style, RemoteViews remoteViews) {
        // Only styles "01" and "02" get their action button text set.
        if ("01".equals(style) || "02".equals(style)) {
            remoteViews.setTextViewText(R.id.tv_action_view, app.getString(R.string.newfile_notificationbar_actionbtn_text));
        }
    }

    private void setSubtitle(CharSequence text, RemoteViews remoteViews) {
        // Style "05" always shows touch_to_view and ignores the computed subtitle, while the
        // subtitle id is still reported.
        if ("05".equals(style)){
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle, app.getString(R.string.touch_to_view));
        }else {
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle, text);
        }

    }

    private void setTime(String style, RemoteViews remoteViews) {
        if ("04".equals(style)) {
            Calendar calendar = Calendar.getInstance();
            // Hour and minute are joined with ":" as plain Calendar numbers, so 14 and 30 give
            // "14:30".
            remoteViews.setTextViewText(R.id.tv_time, "" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        }
    }

    private boolean isNotDefaultStyle(String style) {
        return !"01".equals(style);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private String buildTitle(FileItem item) {
        // The title resource is formatted with a type name taken by index from new_file_types:
        // type 1 uses 0, 3 uses 1, 2 uses 2, 6 uses 3, 4 uses 4 and 5 uses 5; other types use
        // category_files.
        String content = app.getString(R.string.notification_new_file_title);
        // 针对特定文件显示其类型
        List<String> typeArray = Arrays.asList(app.getResources()
                .getStringArray(R.array.new_file_types));
        String typeName;
        switch (item.getFileType()) {
            case 6: {
                typeName = typeArray.get(3);
            } break;
            case 1: {
                typeName = typeArray.get(0);
            } break;
            case 3: {
                typeName = typeArray.get(1);
            } break;
            case 5: {
                typeName = typeArray.get(5);
            } break;
            case 2: {
                typeName = typeArray.get(2);
            } break;
            case 4: {
                typeName = typeArray.get(4);
            } break;
            default: {
                typeName = app.getString(R.string.category_files);
            } break;
        }
        return String.format(content, typeName);
    }

    private Intent newActionIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    private Intent buildSplashIntent() {
        // The bundle tells NewSplashActivity to open the file log and carries the input source.
        Bundle bundle = new Bundle();
        bundle.putString("action", "show_file_log");
        bundle.putBoolean("showAd", true);
        bundle.putBoolean("showSetting", true);
        bundle.putString("input", inputSource);
        Intent splash = new Intent(app, NewSplashActivity.class);
        // NEW_TASK is required because the activity is started from a broadcast receiver's context
        // rather than an activity.
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.putExtra("key_extra_bundle", bundle);
        return splash;
    }

    private void resolveSubtitle(FileItem item, ContentCallback callback) {
        // Each branch reports a subtitle id through the callback: 2 apk text, 5 low space, 1
        // picture, 3 video, 4 music, 6 app folder summary, 7 display path.
        if (callback == null) return;
        if (item.getFileType() == 6) {
            // 安装包类型
            int typeId = 2;
            String text = app.getString(R.string.notification_new_file_subtitle_apk);
            callback.onResult(text, typeId);
        } else {
            // 根据剩余空间比例来判定
            int percent = usagePercent(item.getPath());
            if (percent < firstPercent) {
                callback.onResult(String.format(app.getString(R.string.notification_new_file_subtitle_first_percent), firstPercent), 5);
            } else if (percent <= secondPercent) {
                // How many more files of this size would fit; -1 switches the label to the generic
                // files string.
                long willFull = estimateCount(item);
                int typeNameId;
                if (isScreenshotOrCamera(item)) {
                    typeNameId = R.string.category_picture;
                    if (willFull == -1) {
                        typeNameId = R.string.category_files;
                    }
                    callback.onResult(buildWillFullText(willFull, app.getString(typeNameId)), 1);
                } else if (item.getFileType() == 6) {
                    String text = app.getString(R.string.notification_new_file_subtitle_apk);
                    callback.onResult(text, 2);
                } else if (item.getFileType() == 3) {
                    typeNameId = R.string.category_movie;
                    if (willFull == -1) {
                        typeNameId = R.string.category_files;
                    }
                    callback.onResult(buildWillFullText(willFull, app.getString(typeNameId)), 3); // video
                } else if (item.getFileType() == 2) {
                    typeNameId = R.string.category_music;
                    if (willFull == -1) {
                        typeNameId = R.string.category_files;
                    }
                    callback.onResult(buildWillFullText(willFull, app.getString(typeNameId)), 4); // music
                } else {
                    callback.onResult(getDisplayPath(item), 7);
                }
            } else {
                // The item's source name is looked up as a package; an installed match gets the
                // app folder summary, which can arrive asynchronously.
                PackageInfo packageInfo = getPackageInfoOrNull(item.getSourceName());
                if (packageInfo != null) {
                    showAppFolder(item, packageInfo, callback);
                } else {
                    //展示文件路径
                    callback.onResult(getDisplayPath(item), 7);
                }
            }
        }
    }

    private boolean isScreenshotOrCamera(FileItem item) {
        String parentPath = item.getSourceName();
        // True for type-1 items whose upper-cased source name contains DCIM or SCREENSHOTS; an
        // empty source name gives false.
        if (TextUtils.isEmpty(parentPath)) return false;
        parentPath = parentPath.toUpperCase();
        return item.getFileType() == 1
                && (parentPath.contains(new StringBuilder("DCIM").toString().toUpperCase())
                || parentPath.contains(new StringBuilder("Screenshots").toString().toUpperCase()));
    }

    private CharSequence buildWillFullText(long will, String typeName) {
        String text = app.getString(R.string.notification_new_file_subtitle_will_full);
        try {
            String key = "%1$s";
            // The %1$s placeholder is wrapped in a coloured font tag, then the string is formatted
            // with the count first and the type name second and parsed as HTML; with no
            // placeholder, or if formatting throws, the raw resource text is returned.
            int start = text.indexOf(key);
            if (start != -1) {
                String prefix = text.substring(0, start);
                String suffix = text.substring(start + key.length());
                String count = "<font color='#ef5028'>%1$s</font>";
                StringBuilder builder = new StringBuilder();
                builder.append(prefix).append(count).append(suffix);
                String html = builder.toString();
                return Html.fromHtml(String.format(html, will, typeName));
            }
        } catch (Exception e) {}
        return text;
    }

    private String buildLinkAppText(String appName, int count, long totalSize) {
        String text = app.getString(R.string.notification_new_file_subtitle_link_app);
        // A missing app label falls back to "app"; the format arguments are the label, the file
        // count and the formatted total size.
        if (TextUtils.isEmpty(appName)) {
            appName = "app";
        }
        return String.format(text, appName, count, FileSizeFormatter.formatSize(totalSize));
    }

    private void showAppFolder(final FileItem item, final PackageInfo packageInfo, final ContentCallback callback) {
        final String appName = DeviceUtils.getAppLabel(app.getPackageManager(), packageInfo.applicationInfo);
        AppFolderPath appFolderPath = new AppFolderPath();
        appFolderPath.setPath("appfolder://");
        FileFilter2.AllFilter fileFilter = new FileFilter2.AllFilter();
        List<FileEntry4> entries = new ArrayList<>();
        try {
            AppFileProvider appFileProvider = new AppFileProvider();
            List<FileEntry4> packageList = appFileProvider.listFiles(appFolderPath, fileFilter, null);
            if (packageList != null) {
                for (FileEntry4 entry : packageList) {
                    AppFolder folder = (AppFolder) entry;
                    if (folder.info.packageName.equals(packageInfo.packageName)) {
                        List<FileEntry4> tmps = appFileProvider.listFiles(folder, fileFilter, null);
                        entries.addAll(tmps);
                    }
                }
            }
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        if (entries.size() != 0) {
            fileTask = new FileScanTask(entries, FileSystem.getInstance(), true) {
                @Override
                public boolean execute() {
                    boolean executed = super.execute();
                    // The result is delivered only while fileTask is non-null; the field is
                    // shared, so each call's task replaces the previous one.
                    if (callback != null && fileTask != null) {
                        FileScanTask.ScanNode totals = this.getTotals();
                        String last = "";
                        if (totals != null) {
                            last = buildLinkAppText(appName, totals.fileCount, totals.size);
                        }
                        callback.onResult(last, 6);
                    }
                    return executed;
                }
            };
            fileTask.setScanFlags(FileScanTask.FLAG_SIZES);
            fileTask.start();
        } else {
            callback.onResult(getDisplayPath(item), 7);
        }
    }

    /**
     * Holds the latest scan started by showAppFolder.
     */
    private FileScanTask fileTask;

    // 截取/tree/xxxx  /sdcard/xxxx
    private String getDisplayPath(FileItem item) {
        String path = item.getPath();
        // The first storage root found in the path is stripped and replaced by /sdcard: with root
        // /storage/emulated/0, /storage/emulated/0/Download/a.apk becomes /sdcard/Download/a.apk.
        // A path matching no root is returned unchanged.
        for (String pathItem : PathUtils.getStorageRoots()) {
            if (path != null && path.contains(pathItem)) {
                return "/sdcard" + path.replace(pathItem, "");
            }
        }
        return path;
    }

    /**
     * 预测将满的剩余数量
     *
     * @param item
     * @return
     */
    private long estimateCount(FileItem item) {
        // 获取存储空间信息
        // { blockCount, blocksAvailable, blockSize };
        long[] stat = FileSizeFormatter.getStorageStats(AppConstants.getSdcardPath());
        // Free bytes (available blocks times block size) divided by the file size, floored:
        // 8,192,000,000 free bytes and a 4,096,000-byte file give 2000.
        long will = (stat[1] * stat[2]) / item.getSize();
        return will;
    }

    private PackageInfo getPackageInfoOrNull(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any lookup failure, including an unknown package, leaves the result null.
            packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    private int usagePercent(String path) {
        /** 获取SD卡信息 */
        long[] count = FileSizeFormatter.getStorageStats(path);
        // {blockCount, blocksAvailable, blockSize};
        float total = ((float) count[0] * (float) count[2]);
        // Example: 64,000,000 total blocks with 8,000,000 available gives 12.5, truncated to 12
        // whatever the block size.
        float avail = ((float) count[1] * (float) count[2]);
        // 剩余空间所占百分比
        return (int) (avail / total * 100);
    }
}
