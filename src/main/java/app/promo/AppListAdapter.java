package app.promo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** The installed apps that are not part of the system, each as its APK under the app's label. */
public class AppListAdapter extends DocumentListAdapter {
    public AppListAdapter(Context context, Handler handler) {
        super(context, handler, "app://");
    }

    @Override
    protected List<FileEntry4> listFiles(String path, boolean forceReload) {
        return installedApps(context);
    }

    /** The listing of "app://". */
    public static List<FileEntry4> installedApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<FileEntry4> apps = new ArrayList<>();
        for (PackageInfo p : pm.getInstalledPackages(0)) {
            if (p.applicationInfo != null && p.applicationInfo.sourceDir != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(new AppFileInfo(p, String.valueOf(p.applicationInfo.loadLabel(pm))));
            }
        }
        return apps;
    }
}
