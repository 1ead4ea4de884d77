package com.ez.explorer.pop;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.text.DateFormat;

/**
 * App-wide fixed values: the app's own folder on shared storage, version, date format.
 */
public class AppConfig {
    /** Holds the app's working files, e.g. archive entries opened for viewing. */
    public static final String SD_APP_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.fileexplorer";
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static int getVersionCode() {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public DateFormat getDateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }
}
