/*
 * Holds the in-memory switches for new-file alerts and reacts to file create and modify logs by
 * showing a floating window, a notification-bar entry, or both. The singleton reads saved settings
 * once on construction into boolean flags and two per-type tables. It then registers a log
 * listener that checks those flags on every event. Setters and enable methods change the flags
 * and, for user changes, also the saved settings. canShowGuide combines these states for the guide
 * scenes, and reportDailyEvents sends statistics events gated by persistent counters.
 */
package app.promo;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.utils.ProtectionUtils;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.floatingwindows.FloatingWindowManager;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PersistentCounter;
import com.ez.explorer.util.StringUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFileNotifyManager {

    /**
     * Created lazily in getInstance. The constructor runs initState and registers the log
     * listener, so the first getInstance or init call is what starts listening.
     */
    private static NewFileNotifyManager instance;

    //新文件总开关
    private boolean newFileEnabled;
    //新文件浮窗开关
    private boolean floatEnabled;
    //新文件通知栏开关
    private boolean notifyBarEnabled;

    /**
     * When false, modify events for files with a non-empty path are dropped before they reach the
     * float or the notification bar.
     */
    private boolean logAllowed;

    /**
     * When false, modify events whose path is empty are dropped in the same way.
     */
    private boolean guideDismissed;

    //浮窗文件类型开关
    private SparseBooleanArray floatTypeStates = new SparseBooleanArray();
    // 通知栏文件类型开关
    private SparseBooleanArray notificationTypeStates = new SparseBooleanArray();

    private boolean initialized;
    //浮窗显示的最小时间间隔，跨度 = hoursInterval * 3600*1000
    private int hoursInterval;

    //记录保活
    private PersistentCounter keepAliveCounter;
    /**
     * Each counter gates one block of reportDailyEvents: a block runs while its count is below 1,
     * and its increment stops it from running again.
     */
    private PersistentCounter newFileFloatOpened;
    private PersistentCounter splashAdOpened;
    private PersistentCounter dailyReport;

    /**
     * Static, so it is shared across instances; notifyListener calls it only when it is non-null.
     */
    private static OnStateChangedListener listener;

    /**
     * initState must run before registerLogListener so the flags and type tables are filled before
     * the first log event is handled.
     */
    private NewFileNotifyManager() {
        initState();

        registerLogListener();
    }

    private void initState() {
        // This runs before floatEnabled is read below, so a default-off write after two weeks
        // already applies to this session. A saved key_new_file_notify_setting means the user has
        // chosen, and that choice is left alone.
        if (isTwoWeeksPassed() && !AppSettings2.getInstance().hasKey("key_new_file_notify_setting")) {
            //超过两周且用户未设置过，浮窗默认关闭
            AppSettings2.getInstance().setNewFileFloatEnabled(false);
        }

        // The master switch always starts on and both log gates start off on each construction;
        // initState does not read them from saved settings.
        newFileEnabled = true;
        logAllowed = false;
        guideDismissed = false;
        initialized = false;
        hoursInterval = 0;

        // Both channel switches are copied from saved settings. Later setters change only these
        // fields unless the caller also writes AppSettings2.
        floatEnabled = AppSettings2.getInstance().isNewFileFloatEnabled();
        notifyBarEnabled = AppSettings2.getInstance().isNewFileNotificationEnabled();

        initFloatTypeStates();

        keepAliveCounter = new PersistentCounter("keep_alive", 6);
        newFileFloatOpened = new PersistentCounter("new_file_float_opened");
        splashAdOpened = new PersistentCounter("splash_ad_opened");
        dailyReport = new PersistentCounter("daily_report");
        initNotificationTypeStates();
    }

    /**
     * Double-checked creation: the outer null test avoids locking after the first call, and the
     * inner test stops two threads that both passed it from building two instances.
     */
    public static NewFileNotifyManager getInstance() {
        if (null == instance) {
            synchronized (NewFileNotifyManager.class) {
                if (null == instance) {
                    instance = new NewFileNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化单例
     */
    public static void init() {
        NewFileNotifyManager.getInstance();
    }

    private void registerLogListener() {
        // Each callback calls the accessor methods again on every event, so setter changes take
        // effect on the next log without re-registering.
        LogManager.getInstance().registerListener(new FileListener() {
            @Override
            public void onCreateLog(final FileItem ldo) {
                //缓存startTime
                FileTimeRecorder.getInstance().saveStartTime(ldo.getKey(), System.currentTimeMillis());

                // The start time is cached for every created file even when alerts are off. The
                // float and the notification bar are then checked separately, so one file can
                // trigger both.
                if (isNewFileEnabled()) {
                    // A null or empty set, or one that contains the app that wrote the file, lets the float through.
                    // This filter does not apply to the notification bar.
                    Set<String> apkSetting = AppSettings2.getInstance().getStringSet("new_file_apk_from_setting");
                    boolean needApkFilter = false;
                    if (apkSetting == null || apkSetting.size() <= 0 || apkSetting.contains(ldo.getPackageName())) {
                        needApkFilter = true;
                    }
                    //新文件通知浮窗
                    if (needApkFilter && isFloatTypeEnabled(ldo.getFileType())) {
                        Logger.e("--newFile--", "onCreateLog:" + ldo.getLogText());
                        floatNewFile(ldo, isCameraFile(ldo));
                    }

                    //新文件通知栏
                    if (isNotificationTypeEnabled(ldo.getFileType())) {
                        Logger.e("--newFile--", "onCreateLog:" + ldo.getLogText());
                        notifyNewFile(ldo, isCameraFile(ldo));
                    }
                }

                //刷新SD卡通知
                SdcardNotificationManager.getInstance().refreshIfEnabled();
            }

            @Override
            public void onModifyLog(final FileItem ldo) {
                // An empty path needs guideDismissed and a non-empty path needs logAllowed. A
                // failed gate returns from the whole callback, so for that event the
                // notification-bar branch and the SD card refresh do not run either.
                if (isNewFileEnabled() && isFloatTypeEnabled(ldo.getFileType())) {
                    if (TextUtils.isEmpty(ldo.getPath())) {
                        if (!isGuideDismissed()) {
                            return;
                        }
                    } else {
                        if (!isLogAllowed()) {
                            return;
                        }
                    }

                    Logger.e("--newFile--", "onModifyLog:" + ldo.getLogText());
                    floatUpdatedFile(ldo, isCameraFile(ldo));
                }

                //新文件通知栏
                if (isNewFileEnabled() && isNotificationTypeEnabled(ldo.getFileType())) {
                    if (TextUtils.isEmpty(ldo.getPath())) {
                        if (!isGuideDismissed()) {
                            return;
                        }
                    } else {
                        if (!isLogAllowed()) {
                            return;
                        }
                    }

                    Logger.e("--newFile--", "onModifyLog:" + ldo.getLogText());
                    notifyUpdatedFile(ldo, isCameraFile(ldo));
                }

                //刷新SD卡通知
                SdcardNotificationManager.getInstance().refreshIfEnabled();
            }
        });
    }

    /**
     * Each of the four blocks fires only while its own counter is below 1. Each block increments
     * its counter, so repeated calls send nothing more from it.
     */
    public void reportDailyEvents() {
        if (keepAliveCounter.getCount() < 1) {
            reportKeepAlive();
            reportGooglePlayChannel();
            reportDeviceInfo();

            keepAliveCounter.increment();
        }

        if (newFileFloatOpened.getCount() < 1) {
            reportGuideStatus();

            newFileFloatOpened.increment();
        }

        if (splashAdOpened.getCount() < 1) {
            // The counter is incremented before the delayed post, so a second call inside the 2000
            // ms delay does not queue the two reports again.
            splashAdOpened.increment();

            StringUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportSplashAdOpen();
                    reportSplashAdChannel();
                }
            }, 2000);
        }

        if (dailyReport.getCount() < 1) {
            // Super-user and premium states are sent as 1 or 0 in two separate events. A JSON
            // failure in the first does not stop the second, and the counter is incremented either
            // way.
            int superUserState = AppSettings.getInstance().isSuperUser() ? 1 : 0;
            try {

                JSONObject obj = new JSONObject();
                obj.put("su", superUserState);
                StatisticsManager.getInstance().logEvent("esuen", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int enable = (PurchaseManager.getInstance().isPremium()) ? 1 : 0;

            try {
                JSONObject obj = new JSONObject();
                obj.put("premium" , enable);
                StatisticsManager.getInstance().logEvent("prstre", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dailyReport.increment();
        }
    }

    private void reportKeepAlive() {
        StatisticsManager.getInstance().sendEventValue("act6", "keepalive_daily");
    }

    private void reportGooglePlayChannel() {
        //google play的channel
        if (DeviceUtils.isPackageInstalled("com.android.vending")
                && AppInfo.oem.equals("Market")
                && AppInfo.channel.equals("")) {
            StatisticsManager.getInstance().logEventValue("google_online_channel",
                    "online");
        }
    }

    private void floatNewFile(final FileItem ldo,final boolean nobg) {
        // newFile 0 marks a created file and 1 a modified one; notifyNewFile and notifyUpdatedFile
        // pass the same codes to saveNewFile.
        showFloatWindow(ldo, 0, nobg);
    }

    private void floatUpdatedFile(final FileItem ldo,final boolean nobg) {
        showFloatWindow(ldo, 1, nobg);
    }

    private void notifyNewFile(final FileItem ldo,final boolean nobg) {
        saveNewFile(ldo, 0, nobg);
    }

    private void notifyUpdatedFile(final FileItem ldo,final boolean nobg) {
        saveNewFile(ldo, 1, nobg);
    }

    private void showFloatWindow(final FileItem ldo,final int newFile, final boolean nobg) {
        long lastTime = AppSettings2.getInstance().getLastNewFileFloatTime();
        long currentTime = System.currentTimeMillis();
        // The float needs a named item, the master and float switches on, and more time since the
        // last float than the interval. With hoursInterval 2 the gap must exceed 7,200,000 ms, and
        // with 0 any positive gap passes. This method does not update the last time.
        if (ldo != null && !TextUtils.isEmpty(ldo.getName()) && newFileEnabled && floatEnabled && (currentTime - lastTime) > (hoursInterval * 1000 * 3600)) {
            // The window is shown from a runnable posted to the main handler, so it appears on the
            // main thread whichever thread delivered the event.
            StringUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance().show(ldo, newFile, nobg);
                }
            });
        }
    }

    private void saveNewFile(final FileItem ldo, final int newFile, boolean nobg) {
        // Unlike the float path, no time interval is checked here; only the item, its name and the
        // two switches decide.
        if (ldo != null && !TextUtils.isEmpty(ldo.getName()) && newFileEnabled && notifyBarEnabled) {
            NewFileNotifier.getInstance().show(ldo, nobg);
        }
    }

    /**
     * For example, a path /sdcard/DCIM/Camera/a.jpg with file type 1 returns true, while the same
     * path with type 3 returns false. A null path never matches.
     */
    public static boolean isCameraFile(FileItem ldo) {
        String[] camFilePath = {"DCIM", "Screenshots"};
        for (String s : camFilePath) {
            String filePath = ldo.getPath();
            if (filePath != null && filePath.contains(s) && ldo.getFileType() == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isNewFileEnabled() {
        return newFileEnabled;
    }

    public void setNewFileEnabled(boolean newFileEnabled) {
        this.newFileEnabled = newFileEnabled;
    }

    public void setFloatEnabled(boolean floatEnabled) {
        // The public setter always posts a refresh, unlike canDisplay's direct call with
        // needRefresh false.
        setFloatEnabledAndRefresh(floatEnabled, true);
    }

    public void setNotificationBarEnabled(boolean notificationBarEnabled) {
        this.notifyBarEnabled = notificationBarEnabled;
    }

    public boolean isLogAllowed() {
        return logAllowed;
    }

    public void setLogAllowed(boolean logAllowed) {
        this.logAllowed = logAllowed;
    }

    public boolean isGuideDismissed() {
        return guideDismissed;
    }

    public void setGuideDismissed(boolean guideDismissed) {
        this.guideDismissed = guideDismissed;
    }


    public void enableFloatFileType(int type) {
        floatTypeStates.put(type, true);
    }

    public void disableFloatFileType(int type) {
        floatTypeStates.put(type, false);
    }

    public void addNewFileFolder(String folder) {
        NewFileNotifier.getInstance().setStyle(folder);
    }

    /**
     * The field changes at once. With needRefresh, the posted runnable enables the window manager
     * only if this value and the master switch are both true when it runs, and disables it
     * otherwise.
     */
    public void setFloatEnabledAndRefresh(final boolean enabled, boolean needRefresh) {
        this.floatEnabled = enabled;
        if (needRefresh) {
            StringUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (enabled && newFileEnabled) {
                        FloatingWindowManager.getInstance().enable();
                    } else {
                        FloatingWindowManager.getInstance().disable();
                    }
                }
            });
        }
    }

    /**
     * SparseBooleanArray returns false for an unset key, so a type code outside 1 to 6 passes only
     * if enableFloatFileType added it.
     */
    public boolean isFloatTypeEnabled(int type) {
        return floatTypeStates.get(type);
    }

    /**
     * Types are read from a table filled only by initNotificationTypeStates; unset codes return
     * false.
     */
    public boolean isNotificationTypeEnabled(int type) {
        return notificationTypeStates.get(type);
    }

    public void setHoursInterval(int hoursInterval) {
        this.hoursInterval = hoursInterval;
    }

    /**
     * Saved keys map to type codes by array position. With the fallback array, img becomes 1, mus
     * 2, vid 3, doc 4, zip 5 and apk 6, matching the labels in the log line. A null saved set
     * turns every type on, while an empty saved set turns every type off. put overwrites earlier
     * entries, so a reload replaces previous choices.
     */
    public void initFloatTypeStates() {
        //这里用图片，音频，视频，文档，APK，压缩包（6类）
        String[] type = null;
        try {
            Resources res = FileExplorerApplication.getInstance().getResources();
            type = res.getStringArray(com.explorer.file.manager.cleanersuper.R.array.new_file_type_keys);
        } catch (Exception e) {
            e.printStackTrace();
            type = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }

        Set<String> serializable = AppSettings2.getInstance().getStringSet("new_file_notify_setting");
        if (serializable == null) {
            floatTypeStates.put(1, true);
            floatTypeStates.put(4, true);
            floatTypeStates.put(2, true);
            floatTypeStates.put(3, true);
            floatTypeStates.put(6, true);
            floatTypeStates.put(5, true);
        } else {
            floatTypeStates.put(1, serializable.contains(type[0]));
            floatTypeStates.put(2, serializable.contains(type[2]));
            floatTypeStates.put(3, serializable.contains(type[1]));
            floatTypeStates.put(4, serializable.contains(type[4]));
            floatTypeStates.put(5, serializable.contains(type[5]));
            floatTypeStates.put(6, serializable.contains(type[3]));
        }

        Logger.e("NewFileNotify", "image: " + floatTypeStates.get(1)
                + ", audio: " + floatTypeStates.get(2)
                + ", video: " + floatTypeStates.get(3)
                + ", text: " + floatTypeStates.get(4)
                + ", zip: " + floatTypeStates.get(5)
                + ", apk: " + floatTypeStates.get(6)
        );
    }

    /**
     * Uses the same position mapping and defaults as initFloatTypeStates, but reads
     * new_file_notificationbar_setting and fills the notification-bar table.
     */
    public void initNotificationTypeStates() {
        //这里用图片，音频，视频，文档，APK，压缩包（6类）
        String[] type = null;
        try {
            Resources res = FileExplorerApplication.getInstance().getResources();
            type = res.getStringArray(com.explorer.file.manager.cleanersuper.R.array.new_file_type_keys);
        } catch (Exception e) {
            e.printStackTrace();
            type = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }

        Set<String> serializable = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (serializable == null) {
            notificationTypeStates.put(1, true);
            notificationTypeStates.put(4, true);
            notificationTypeStates.put(2, true);
            notificationTypeStates.put(3, true);
            notificationTypeStates.put(6, true);
            notificationTypeStates.put(5, true);
        } else {
            notificationTypeStates.put(1, serializable.contains(type[0]));
            notificationTypeStates.put(2, serializable.contains(type[2]));
            notificationTypeStates.put(3, serializable.contains(type[1]));
            notificationTypeStates.put(4, serializable.contains(type[4]));
            notificationTypeStates.put(5, serializable.contains(type[5]));
            notificationTypeStates.put(6, serializable.contains(type[3]));
        }

        Logger.e("NewFileNotify", "image: " + notificationTypeStates.get(1)
                + ", audio: " + notificationTypeStates.get(2)
                + ", video: " + notificationTypeStates.get(3)
                + ", text: " + notificationTypeStates.get(4)
                + ", zip: " + notificationTypeStates.get(5)
                + ", apk: " + notificationTypeStates.get(6)
        );
    }

    public boolean isTwoWeeksPassed() {
        // 14 * 24 * 3600 * 1000L is 1,209,600,000 ms. The int product 1,209,600 fits in an int,
        // and the long literal widens only the final multiplication.
        return ProtectionUtils.isTimePassed(14 * 24 * 3600 * 1000L);
    }

    /**
     * Writes the saved switch and marks the setting as user-changed, which makes canShowGuide
     * return false afterwards. Turning on also runs resetAndEnableFloat, which repeats these
     * writes and notifies the listener; turning off notifies no one.
     */
    public void enableFloatMode(boolean state) {
        AppSettings2.getInstance().setNewFileFloatEnabled(state);
        AppSettings2.getInstance().markSettingChanged();
        setHoursInterval(0);
        setFloatEnabled(state);

        if (state) {
            resetAndEnableFloat();
        }
    }

    /**
     * Marks both the general and the notification change flags; the listener is notified only when
     * enabling.
     */
    public void enableNotificationBarMode(boolean state) {
        AppSettings2.getInstance().setNewFileNotificationEnabled(state);
        AppSettings2.getInstance().markSettingChanged();
        AppSettings2.getInstance().markNotificationSettingChanged();
        setNotificationBarEnabled(state);

        if (state) {
            notifyListener();
        }
    }

    /**
     * Returns true only when restriction is off or allows the guide, the master switch is on, the
     * saved float switch is off, and the user has not changed the setting. Every other case
     * returns false.
     */
    public boolean canShowGuide() {
        //判断新文件引导「開關」是否已開啟
        if (FileExplorerApplication.getInstance().restricted) {
            if (!AppSettings.getInstance().isGuideEnabledWhenRestricted()) {
                return false;
            }
        }
        if (getInstance().isNewFileEnabled()) {
            //浮窗未开启
            if (!AppSettings2.getInstance().isNewFileFloatEnabled()) {
                //用户未手动设置过
                    if (!AppSettings2.getInstance().isSettingChanged()) {
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Sets the saved flag and the float field together and clears the interval, so the next float
     * is not held back by hoursInterval.
     */
    public void resetAndEnableFloat() {
        AppSettings2.getInstance().markSettingChanged();
            AppSettings2.getInstance().setNewFileFloatEnabled(true);
        NewFileNotifyManager.getInstance().setHoursInterval(0);
        NewFileNotifyManager.getInstance().setFloatEnabled(true);
        notifyListener();
    }

    /**
     * Synchronized, so concurrent callers run onChanged one at a time.
     */
    public synchronized void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    //上报新文件浮窗/通知栏的开启状态
    private void reportGuideStatus() {
        // Worked case: float off, notification on and no user change give event
        // newfile_float_opened, eventValue cms and openType 0. With both off, openType stays null
        // and is left out of the JSON.
        boolean floatOpened = AppSettings2.getInstance().isNewFileFloatEnabled();
        boolean notificationOpened = AppSettings2.getInstance().isNewFileNotificationEnabled();
        // A user change makes eventValue setting in both branches, ahead of cms or the fetch
        // result.
        boolean ignored = AppSettings2.getInstance().isSettingChanged();

        String event;
        String eventValue = null;
        //eventValue：setting（用户设置）、cms（CMS开启）、success / fail（CMS获取结果）
        if (floatOpened || notificationOpened) {
            event = "newfile_float_opened";
            if (ignored) {
                eventValue = "setting";
            } else {
                eventValue = "cms";
            }
        } else {
            event = "newfile_float_not_opened";
            if (ignored) {
                eventValue = "setting";
            } else if (AppSettings2.getInstance().getBoolean("key_new_file_notify_cms_get_success", false)) {
                eventValue = "success";
            } else {
                eventValue = "fail";
            }
        }

        //openType：0（仅打开通知栏）、1(打开float)、2（两者都打开）
        String openType = null;
        if (floatOpened && notificationOpened) {
            openType = "2";
        } else if (floatOpened) {
            openType = "1";
        } else if (floatOpened || notificationOpened) {
            openType = "0";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("eventValue", eventValue);
            if (!TextUtils.isEmpty(openType)) {
                json.put("openType", openType);
            }
            StatisticsManager.getInstance().logEvent(event, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportSplashAdOpen() {
        // Only state 1 produces an event; any other state sends nothing.
        int splashState = AppSettings2.getInstance().getSplashAdState();
        if (splashState == 1) {
            JSONObject json = new JSONObject();
            try {
                json.put("eventValue", "splash_ad_open");
                StatisticsManager.getInstance().logEvent("splash_ad_open", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportSplashAdChannel() {
        int splashState = AppSettings2.getInstance().getSplashAdState();
        String channel = AppSettings2.getInstance().getString("splash_ad_channel", "");
        // Only two channel strings produce an event; any other non-empty channel sends nothing.
        if (splashState == 1 && !TextUtils.isEmpty(channel)) {
            if ("ogury".equals(channel)) {
                StatisticsManager.getInstance().logSimpleEvent("splash_ad_open_og");
            } else if ("duad".equals(channel)) {
                StatisticsManager.getInstance().logSimpleEvent("splash_ad_open_du");
            }
        }
    }

    private void reportDeviceInfo() {
        // Runs on the background executor, so this method returns before the values are gathered.
        // Any exception is printed and the event is skipped.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileExplorerApplication application = FileExplorerApplication.getInstance();
                    double inches = DeviceUtils2.getScreenInches(application);
                    boolean isTablet = DeviceUtils2.isTablet(inches);
                    boolean isRealTv = StringUtils.isOnRealAndroidTv();
                    boolean isTv = StringUtils.isOnTv();
                    boolean hasPlay = DeviceUtils.isPackageInstalled("com.android.vending");
                    boolean hasFacebook = DeviceUtils.isPackageInstalled("com.facebook.katana");
                    boolean isMonitor = StringUtils.isMonitor(application);

                    JSONObject obj = new JSONObject();
                    obj.put("isTablet", isTablet ? 1 : 0);
                    obj.put("inches", inches);
                    obj.put("isOnRealAndroidTv", isRealTv);
                    obj.put("isOnTv", isTv);
                    obj.put("hasGooglePlay", hasPlay);
                    obj.put("hasFaceBook", hasFacebook);
                    obj.put("isMonitor", isMonitor);

                    StatisticsManager.getInstance().sendEvent("device_screen_info", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 文件开关状态监测接口
     */
    public interface OnStateChangedListener {
        void onChanged();
    }

    /** Reads the saved type choices again (after a reminder saved them). */
    public void reloadSettings() {
        initFloatTypeStates();
        initNotificationTypeStates();
    }

    public void setNotifyEnabled(boolean enabled) {
        // Delegates only to enableFloatMode, so the notification-bar switch is left as it is.
        enableFloatMode(enabled);
    }
}
