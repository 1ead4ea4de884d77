package com.ez.explorer.pop;

import android.os.Environment;

/**
 * Storage paths the app starts from. They all name the primary (built-in) shared storage root,
 * but the app's own folder on it; the names tell what each caller uses it for.
 */
public class AppConstants {
    public static String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDefaultPath() {
        return getPrimaryStoragePath();
    }

    public static String getDefaultRootPath() {
        return getPrimaryStoragePath();
    }

    public static String getHomePath() {
        return getPrimaryStoragePath();
    }

    public static String getRootPath() {
        return getPrimaryStoragePath();
    }

    public static String getStorageRoot() {
        return getPrimaryStoragePath();
    }

    public static String getStoragePath() {
        return getPrimaryStoragePath();
    }

    public static String getSdcardPath() {
        return getPrimaryStoragePath();
    }

    public static String getInternalStoragePath() {
        return getPrimaryStoragePath();
    }

    public static String getAnalysisRootPath() {
        return getPrimaryStoragePath();
    }

    public static String getAppDir() {
        return AppPaths.baseDir;
    }
}
