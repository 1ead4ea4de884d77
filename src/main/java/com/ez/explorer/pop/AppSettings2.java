/*
 * Wraps the private "settings" SharedPreferences file in typed getters and setters, each tied to a
 * fixed key and a default that is returned while the key is absent. Every call fetches the
 * preferences again through sp(), which goes through FileExplorerApplication.getInstance(), so the
 * application must have been created, or FileExplorerApplication.init called, before any method
 * here runs. All writes use apply(): the in-memory values change at once and the file is saved in
 * the background, so a read straight after a write already sees the new value. A few keys are
 * built from a prefix plus an argument (unlocked_, backup_state_), and the folder-backup keys come
 * from AppPreferences so both classes read the same entries.
 */
package com.ez.explorer.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import java.util.Set;

/**
 * Typed app state: new-file alerts, guides, recall dialog limits, backup runs, unlocks. It shares
 * the settings file with AppSettings, so keys written through either are read through both.
 */
public class AppSettings2 {
    /**
     * Created on first use by getInstance and never replaced; the object holds no state of its
     * own, since every value lives in the preferences file.
     */
    private static AppSettings2 instance;


    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized AppSettings2 getInstance() {
        if (instance == null) {
            instance = new AppSettings2();
        }
        return instance;
    }

    /** Read anew each time, so the current application's file is used. */
    private static SharedPreferences sp() {
        // MODE_PRIVATE keeps the file readable only by this app. Within one process the framework
        // caches the SharedPreferences object per file name, so repeated calls share one in-memory
        // copy and do not reload the file.
        return FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // ---- generic values
    public boolean hasKey(String key) {
        // True even when the stored value equals a getter's default, so this tells "never written"
        // apart from "written as false/0".
        return sp().contains(key);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply() returns at once and does not report failure; a getter called afterwards in the
        // same process still sees the value.
        sp().edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        // Same as putBoolean; setInt and setStringSet below are the same kind of alias.
        putBoolean(key, value);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** Null when nothing was stored, which callers tell apart from an empty set. */
    public Set<String> getStringSet(String key) {
        return sp().getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        // The set returned by getStringSet must not be changed in place; build a new set and store
        // it here, or the change may not be saved.
        sp().edit().putStringSet(key, value).apply();
    }

    public void setStringSet(String key, Set<String> value) {
        putStringSet(key, value);
    }

    // ---- install and build
    public boolean isDebugPackage() {
        // Tests the FLAG_DEBUGGABLE bit of the installed package's flags, so it follows how the
        // package was built rather than any stored value.
        return (FileExplorerApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** More than a day since the app was first installed. */
    public boolean isPastNewUserPeriod() {
        try {
            Context context = FileExplorerApplication.getInstance();
            // firstInstallTime is kept across updates. Example: installed 25 hours ago gives
            // 90,000,000 ms, which is greater than DAY_IN_MILLIS (86,400,000), so true; a device
            // clock set back before install gives a negative difference and false.
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed > DateUtils.DAY_IN_MILLIS;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package's own info cannot be found, the user is treated as past the new-user
            // period.
            return true;
        }
    }

    public boolean isDefaultExplorerFirstRun() {
        // Reads as a first run until something writes false under this key; no method in this
        // class writes it.
        return sp().getBoolean("default_explorer_first_run", true);
    }

    public void setPermissionRequestPending(boolean pending) {
        putBoolean("permission_request_pending", pending);
    }

    // ---- new-file alerts
    public boolean isNewFileFloatEnabled() {
        // Both new-file alert switches default to off until set.
        return sp().getBoolean("new_file_float", false);
    }

    public void setNewFileFloatEnabled(boolean value) {
        putBoolean("new_file_float", value);
    }

    public boolean isNewFileNotificationEnabled() {
        return sp().getBoolean("new_file_notification_bar", false);
    }

    public void setNewFileNotificationEnabled(boolean value) {
        putBoolean("new_file_notification_bar", value);
    }

    public long getLastNewFileFloatTime() {
        // 0 means no float time was ever stored; this class only reads the key.
        return sp().getLong("new_file_float_time", 0L);
    }

    /** Set once the user changed the new-file switches by hand. */
    public boolean isSettingChanged() {
        return sp().getBoolean("new_file_setting_changed", false);
    }

    public void markSettingChanged() {
        // Only ever set to true here; no method in this class clears it.
        putBoolean("new_file_setting_changed", true);
    }

    public void markNotificationSettingChanged() {
        putBoolean("new_file_notification_setting_changed", true);
    }

    public void markDefaultsApplied() {
        putBoolean("new_file_defaults_applied", true);
    }

    public long getLastScanTime() {
        return sp().getLong("last_scan_time", 0L);
    }

    public void updateLastScanTime() {
        // Stores wall-clock milliseconds, so changing the device clock shifts later comparisons
        // with this value.
        putLong("last_scan_time", System.currentTimeMillis());
    }

    public int getLastNotificationId(int def) {
        // The caller's def is returned until an id has been saved.
        return sp().getInt("last_notification_id", def);
    }

    public void setLastNotificationId(int id) {
        putInt("last_notification_id", id);
    }

    // ---- setting guides (shown a limited number of times, or disabled)
    public int getFloatSettingGuideShowCount() {
        return sp().getInt("float_guide_count", 0);
    }

    public void increaseFloatSettingGuideShowCount() {
        // Starts from 0, so after the first show the stored count is 1.
        putInt("float_guide_count", getFloatSettingGuideShowCount() + 1);
    }

    public boolean isFloatSettingGuideDisabled() {
        return sp().getBoolean("float_guide_disabled", false);
    }

    public void disableFloatSettingGuide() {
        putBoolean("float_guide_disabled", true);
    }

    public int getNotificationSettingGuideShowCount() {
        return sp().getInt("notification_guide_count", 0);
    }

    public void increaseNotificationSettingGuideShowCount() {
        putInt("notification_guide_count", getNotificationSettingGuideShowCount() + 1);
    }

    public boolean isNotificationSettingGuideDisabled() {
        return sp().getBoolean("notification_guide_disabled", false);
    }

    public void disableNotificationSettingGuide() {
        putBoolean("notification_guide_disabled", true);
    }

    public boolean shouldShowHomeScrollGuide() {
        // Inverted: true until markHomeScrollGuideShown stores true under the key.
        return !sp().getBoolean("home_scroll_guide_shown", false);
    }

    public void markHomeScrollGuideShown() {
        putBoolean("home_scroll_guide_shown", true);
    }

    public void setShowHoriGuide(boolean value) {
        putBoolean("hori_guide", value);
    }

    public void setShowHoriGuideHint(boolean value) {
        putBoolean("hori_guide_hint", value);
    }

    public void setShowLocalPageAutoBackupGuide(boolean value) {
        putBoolean("local_page_backup_guide", value);
    }

    public boolean isMoreArrowEnabled() {
        // The arrow is on unless turned off.
        return sp().getBoolean("more_arrow", true);
    }

    public void setMoreArrowEnabled(boolean value) {
        putBoolean("more_arrow", value);
    }

    public boolean shouldShowRateDialog() {
        // Defaults to false; this class never writes this key or the "whats_file_due" key below.
        return sp().getBoolean("rate_dialog_due", false);
    }

    public boolean shouldShowWhatsFile() {
        return sp().getBoolean("whats_file_due", false);
    }

    public void setWhatsNewVersion(String version) {
        putString("whats_new_version", version);
    }

    public void setWhatsNewVersionCode(int code) {
        putInt("whats_new_version_code", code);
    }

    public void setAnalysisClickTime(long time) {
        putLong("analysis_click_time", time);
    }

    public boolean hasTransferHistory() {
        return sp().getBoolean("transfer_history", false);
    }

    public String getLastEmail() {
        // Null until an email is saved.
        return sp().getString("last_email", null);
    }

    public void setLastEmail(String email) {
        putString("last_email", email);
    }

    public String getLastMusicPath() {
        return sp().getString("last_music_path", null);
    }

    public String getLastPlaylistPath() {
        return sp().getString("last_playlist_path", null);
    }

    // ---- ads, promotions, unlocks
    public int getSplashAdCount() {
        return sp().getInt("splash_ad_count", 0);
    }

    public int getSplashAdState() {
        return sp().getInt("splash_ad_state", 0);
    }

    public void setHasPromotions(boolean value) {
        putBoolean("has_promotions", value);
    }

    public void setPromotionsTips(String tips) {
        putString("promotions_tips", tips);
    }

    public boolean isUnlocked(String key, boolean def) {
        // The key is the argument with an "unlocked_" prefix: setUnlocked("theme", true) writes
        // "unlocked_theme". The caller's def is returned until that key is written.
        return sp().getBoolean("unlocked_" + key, def);
    }

    public void setUnlocked(String key, boolean value) {
        putBoolean("unlocked_" + key, value);
    }

    public boolean isFirstShowUnlockDialog() {
        // Inverted: true until markUnlockDialogShown has run once.
        return !sp().getBoolean("unlock_dialog_shown", false);
    }

    public void markUnlockDialogShown() {
        putBoolean("unlock_dialog_shown", true);
    }

    // ---- recall (retention) dialog: daily and total show limits, minimum hours between shows
    public boolean isRecallDialogEnabled() {
        // Recall defaults: dialog enabled, CMS off, 1 show per day, 3 shows in total, 24 hours
        // between shows.
        return sp().getBoolean("recall_dialog", true);
    }

    public void setRecallDialogEnabled(boolean value) {
        putBoolean("recall_dialog", value);
    }

    public boolean isRecallCmsEnabled() {
        return sp().getBoolean("recall_cms", false);
    }

    public void setRecallCmsEnabled(boolean value) {
        putBoolean("recall_cms", value);
    }

    public int getRecallDailyLimit() {
        return sp().getInt("recall_daily_limit", 1);
    }

    public void setRecallDailyLimit(int value) {
        putInt("recall_daily_limit", value);
    }

    public int getRecallTotalLimit() {
        return sp().getInt("recall_total_limit", 3);
    }

    public void setRecallTotalLimit(int value) {
        putInt("recall_total_limit", value);
    }

    /** Hours. */
    public int getRecallInterval() {
        // Example: the default of 24 means at least a day between shows.
        return sp().getInt("recall_interval", 24);
    }

    public void setRecallInterval(int hours) {
        putInt("recall_interval", hours);
    }

    public long getRecallLastShowTime() {
        // 0 means never shown; DateUtils.isToday(0) is false, so the today count then reads 0.
        return sp().getLong("recall_last_time", 0L);
    }

    public void setRecallLastShowTime(long time) {
        putLong("recall_last_time", time);
    }

    /** Shows counted today only: the count lapses once the last show is not from today. */
    public int getRecallTodayShowCount() {
        // Example: last show yesterday with a stored count of 1 gives 0 today; last show this
        // morning with a stored count of 1 gives 1.
        return DateUtils.isToday(getRecallLastShowTime()) ? sp().getInt("recall_today_count", 0) : 0;
    }

    public int getRecallTotalShowCount() {
        return sp().getInt("recall_total_count", 0);
    }

    public void increaseRecallShowCount() {
        // Both counts are read before the single write. The today count goes through
        // getRecallTodayShowCount, so it restarts at 1 only while the stored last show time is
        // still from an earlier day; calling this before setRecallLastShowTime(now) is what drops
        // yesterday's count.
        sp().edit().putInt("recall_today_count", getRecallTodayShowCount() + 1)
                .putInt("recall_total_count", getRecallTotalShowCount() + 1).apply();
    }

    public boolean isRecallShownOnHome() {
        return sp().getBoolean("recall_home_shown", false);
    }

    public void setRecallShownOnHome() {
        putBoolean("recall_home_shown", true);
    }

    // ---- auto backup
    public boolean isAutoBackupBannerEnabled() {
        // The banner shows unless turned off.
        return sp().getBoolean("backup_banner", true);
    }

    public void setAutoBackupBannerEnabled(boolean value) {
        putBoolean("backup_banner", value);
    }

    public void setAutoBackupPhotos(boolean value) {
        // These four setters write the same keys that the is...AutoBackupEnabled getters below
        // read.
        putBoolean("auto_backup_photos", value);
    }

    public void setAutoBackupVideos(boolean value) {
        putBoolean("auto_backup_videos", value);
    }

    public void setAutoBackupMusic(boolean value) {
        putBoolean("auto_backup_music", value);
    }

    public void setAutoBackupDocuments(boolean value) {
        putBoolean("auto_backup_documents", value);
    }

    public boolean isPictureAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_photos", false);
    }

    public boolean isImageBackupEnabled() {
        // Same value as isPictureAutoBackupEnabled; the video, audio and music methods that follow
        // are the same kind of alias.
        return isPictureAutoBackupEnabled();
    }

    public boolean isVideoAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_videos", false);
    }

    public boolean isVideoBackupEnabled() {
        return isVideoAutoBackupEnabled();
    }

    public boolean isAudioAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_music", false);
    }

    public boolean isAudioBackupEnabled() {
        return isAudioAutoBackupEnabled();
    }

    public boolean isMusicBackupEnabled() {
        return isAudioAutoBackupEnabled();
    }

    public boolean isFileBackupEnabled() {
        return sp().getBoolean("auto_backup_documents", false);
    }

    public boolean isContactAutoBackupEnabled() {
        // This class only reads the contacts key; nothing here writes it.
        return sp().getBoolean("auto_backup_contacts", false);
    }

    /** Shared with AppPreferences, which the folder backup page writes through. */
    public boolean isFolderBackupEnabled() {
        return sp().getBoolean(AppPreferences.KEY_FOLDER_BACKUP, false);
    }

    /** Status codes: 10 scanning, 12 running, 13 complete, 14 error. */
    public int getBackupStatus(int type) {
        // The key carries the type: type 2 uses "backup_state_2". 0 is returned while nothing is
        // stored, which is none of the listed codes.
        return sp().getInt("backup_state_" + type, 0);
    }

    public void setBackupState(int type, int state) {
        putInt("backup_state_" + type, state);
    }

    public long getLastImageBackupTime() {
        // Each backup time reads 0 until its setter stores one.
        return sp().getLong("backup_last_image", 0L);
    }

    public void setLastImageBackupTime(long time) {
        putLong("backup_last_image", time);
    }

    public long getLastVideoBackupTime() {
        return sp().getLong("backup_last_video", 0L);
    }

    public void setLastVideoBackupTime(long time) {
        putLong("backup_last_video", time);
    }

    public long getLastAudioBackupTime() {
        return sp().getLong("backup_last_audio", 0L);
    }

    public void setLastAudioBackupTime(long time) {
        putLong("backup_last_audio", time);
    }

    public long getLastFolderBackupTime() {
        // The key comes from AppPreferences, so a time written there is read here and the reverse.
        return sp().getLong(AppPreferences.KEY_FOLDER_BACKUP_TIME, 0L);
    }

    public void setLastFolderBackupTime(long time) {
        putLong(AppPreferences.KEY_FOLDER_BACKUP_TIME, time);
    }

    public void setLastMusic(String musicPath, String playlistPath) {
        // Two separate apply() calls, not one edit; passing null to putString removes that key, so
        // getLastMusicPath or getLastPlaylistPath then returns null.
        putString("last_music_path", musicPath);
        putString("last_playlist_path", playlistPath);
    }
}
