package app.promo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystemException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        return installedApps(context, false);
    }

    /** The app manager's listings: the user's apps (app://, app://user), the system's (app://system), the updates (app://update). */
    public static List<FileEntry4> listApps(Context context, String path) {
        return PathUtils.isAppUpdate(path) ? updates(context) : installedApps(context, PathUtils.isSystemApp(path));
    }

    private static List<FileEntry4> installedApps(Context context, boolean system) {
        PackageManager pm = context.getPackageManager();
        List<FileEntry4> apps = new ArrayList<>();
        for (PackageInfo p : pm.getInstalledPackages(0)) {
            if (p.applicationInfo != null && p.applicationInfo.sourceDir != null && ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
                apps.add(new AppFileInfo(p, String.valueOf(p.applicationInfo.loadLabel(pm))));
            }
        }
        return apps;
    }

    /**
     * The user's apps that the update server's item app_update names with a higher version code:
     * {"apps":[{"package", "version_code", "version_name", "change_log"}]}. No answer fails the listing.
     */
    private static List<FileEntry4> updates(Context context) {
        final String[] data = new String[1];
        Thread check = new Thread(() -> data[0] = CmsFetcher.fetch("app_update"));
        check.start();
        try {
            check.join(12000);
            JSONArray list = new JSONObject(data[0] == null ? "" : data[0]).getJSONArray("apps");
            List<FileEntry4> result = new ArrayList<>();
            for (FileEntry4 app : installedApps(context, false)) {
                PackageInfo p = ((AppFileInfo) app).getPackageInfo();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    if (p.packageName.equals(o.optString("package")) && o.optInt("version_code") > p.versionCode) {
                        ((AppFileInfo) app).setUpgradeInfo(new AppFileInfo.UpgradeInfo(o.optString("version_name"), o.optString("change_log")));
                        result.add(app);
                    }
                }
            }
            return result;
        } catch (JSONException | InterruptedException e) {
            throw new FileSystemException("update check failed", e);
        }
    }
}
