/*
 * Keeps two process-wide totals of reported file sizes. A file counts as an app file when its
 * package name matches an installed package, and as unknown otherwise. The totals feed the
 * notification titles, the position of the size text inside each title, and the icons. showFileLog
 * opens the splash activity with a bundle that asks it to show the file log. The totals persist
 * until the matching reset method is called.
 */
package app.promo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CardManager;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.util.Logger;
import com.ez.fs.util.FileSizeFormatter;

public class LoggerLandingNotification {
    /**
     * These public tags are meant to be passed to showFileLog, which puts them into the bundle as
     * its "input" value.
     */
    public static String appFilesLogTag = "loggerLandingSceneNotificationbarAppFiles";
    public static String unknownFilesLogTag = "loggerLandingSceneNotificationbarUnknownFiles";

    private static volatile LoggerLandingNotification instance;

    /**
     * Byte totals that keep growing with each addFileSize call and are cleared only by the reset
     * methods.
     */
    private long appFilesSize = 0;
    private long unknownFilesSize = 0;
    /**
     * Holds the label of the most recently counted app file's package; it is used in the app-files
     * title.
     */
    private String appLabel = "";
    private FileExplorerApplication app;

    private LoggerLandingNotification() {
        app = FileExplorerApplication.getInstance();
    }

    public static LoggerLandingNotification getInstance() {
        if (instance == null) {
            synchronized (LoggerLandingNotification.class) {
                if (instance == null) {
                    instance = new LoggerLandingNotification();
                }
            }
        }
        return instance;
    }

    public void addFileSize(FileItem file) {
        if (file == null)
            return;

        Logger.e("filesSizeCount", "file name:" + file.getName());

        // The package lookup happens before the zero-size check, so zero-size files still cost one
        // package query.
        PackageInfo pf = findPackageInfo(file.getPackageName());

        long size = file.getSize();
        if (size == 0)
            return;

        // Each counted app file overwrites appLabel; if the label lookup throws, the previous
        // label stays.
        if (pf != null) {
            appFilesSize += size;
            try {
                PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
                appLabel = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pf.packageName, 0)));
            } catch (Exception ignored) {
            }
        } else {
            unknownFilesSize += size;
        }
    }

    public void resetAppFilesSize() {
        appFilesSize = 0;
    }

    public void resetUnknownFilesSize() {
        unknownFilesSize = 0;
    }


    public void showFileLog(String logTag) {
        // Cards for lib_log are requested before the activity is started.
        CardManager.getInstance().loadCards("lib_log");
        Intent it = buildLogIntent(logTag);
        FileExplorerApplication.getInstance().startActivity(it);
    }

    private Intent buildLogIntent(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "show_file_log");
        bundle.putBoolean("showAd", true);
        bundle.putString("input", param);

        Intent intent = new Intent(app, NewSplashActivity.class);
        // The application context is not an activity, so NEW_TASK is required to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", bundle);
        return intent;
    }

    /**
     * Takes a package name despite the parameter's name, and returns null when the package is not
     * installed or the lookup throws.
     */
    private PackageInfo findPackageInfo(String path) {
        PackageInfo pf = null;
        try {
            pf = app.getPackageManager().getPackageInfo(path, 0);
        } catch (Exception e) {
        }
        return pf;
    }

    /**
     * The long total is widened to float, so very large byte counts can lose precision.
     */
    public float getAppFilesSize() {
        return appFilesSize;
    }

    public float getUnknownFilesSize() {
        return unknownFilesSize;
    }

    public String getAppFilesTitle() {
        // The size is formatted here and again in the highlight method; both must format
        // identically for indexOf to find it.
        return String.format(AppContext.getString3(R.string.logger_landing_page_noti_title_apk_files), appLabel, FileSizeFormatter.formatSize(appFilesSize));
    }

    public String getUnknownFilesTitle() {
        return String.format(AppContext.getString3(R.string.logger_landing_page_noti_title_unknown_files), FileSizeFormatter.formatSize(unknownFilesSize));
    }

    public int[] getAppFilesHighlightRange() {
        int[] range = new int[2];
        String title = getAppFilesTitle();
        String size = FileSizeFormatter.formatSize(appFilesSize);
        // The first occurrence wins, and if the size text is absent the range becomes [-1,
        // length-1]. For example, a title of "X: 12 MB" with size "12 MB" gives [3, 8].
        range[0] = title.indexOf(size);
        range[1] = range[0] + size.length();
        return range;
    }

    public int[] getUnknownFilesHighlightRange() {
        int[] range = new int[2];
        String title = getUnknownFilesTitle();
        String size = FileSizeFormatter.formatSize(unknownFilesSize);
        range[0] = title.indexOf(size);
        range[1] = range[0] + size.length();
        return range;
    }

    public int getAppFilesIcon() {
        return R.drawable.icon_nt_appfiles;
    }

    public int getUnknownFilesIcon() {
        return R.drawable.icon_nt_newfiles;
    }

}
