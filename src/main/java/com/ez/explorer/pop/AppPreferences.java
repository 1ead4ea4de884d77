/*
 * Keeps a few backup values through one lazily created singleton that has no fields of its own.
 * Every call fetches the "settings" SharedPreferences from the application object, and every write
 * is saved asynchronously with apply(). Hidden-file visibility is not stored here; it is forwarded
 * to AppSettings, so both classes answer from the same key.
 */
package com.ez.explorer.pop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Backup and analysis preferences; the same settings file as AppSettings and AppSettings2.
 */
public class AppPreferences {
    static final String KEY_FOLDER_BACKUP = "folder_backup";
    static final String KEY_FOLDER_BACKUP_TIME = "folder_backup_time";
    private static AppPreferences instance;


    /**
     * Synchronized, so threads racing on the first call share one instance; since the object holds
     * no state, any instance would read the same values anyway.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /** Read anew each time, so the current application's file is used. */
    private static SharedPreferences sp() {
        return FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean isShowHidden() {
        return AppSettings.getInstance().isShowHiddenFiles();
    }

    public boolean isFolderBackupEnabled() {
        return sp().getBoolean(KEY_FOLDER_BACKUP, false);
    }

    public void setFolderBackupEnabled(boolean value) {
        sp().edit().putBoolean(KEY_FOLDER_BACKUP, value).apply();
    }

    public long getFolderBackupTime() {
        return sp().getLong(KEY_FOLDER_BACKUP_TIME, 0L);
    }

    /**
     * The stored flag is inverted here, so this is true until setBackupGuideShown has run,
     * including on a fresh install where the key is absent.
     */
    public boolean shouldShowBackupGuide() {
        return !sp().getBoolean("backup_guide_shown", false);
    }

    public void setBackupGuideShown() {
        sp().edit().putBoolean("backup_guide_shown", true).apply();
    }
}
