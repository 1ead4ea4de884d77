package app.promo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import java.util.Locale;

/**
 * The app chosen to open each kind of file (by extension) and how often it was chosen, and the
 * app that Android itself would pick for the kind.
 */
public class AssociationManager {
    public interface AssociationCallback {
        void onComplete();
    }

    public static class AssociationInfo {
        public String packageName;
    }

    public static class AssociatedApp {
        public String packageName;
        public int count;
    }

    private static AssociationManager instance;
    private final Context context = FileExplorerApplication.getInstance();
    private final SharedPreferences prefs = context.getSharedPreferences("associations", Context.MODE_PRIVATE);

    public static synchronized AssociationManager getInstance() {
        if (instance == null) {
            instance = new AssociationManager();
        }
        return instance;
    }

    private static String kindOf(FileEntry4 target) {
        return FileSizeFormatter.getExtension(target.getName()).toLowerCase(Locale.ROOT);
    }

    /** packageName null forgets the kind's app; save false keeps the choice for this time only. */
    public void setDefaultApp(Context context, FileEntry4 target, String packageName, boolean save, AssociationCallback callback) {
        String kind = kindOf(target);
        if (save && packageName == null) {
            prefs.edit().remove(kind).remove(kind + "#count").apply();
        } else if (save) {
            int count = packageName.equals(prefs.getString(kind, null)) ? prefs.getInt(kind + "#count", 0) + 1 : 1;
            prefs.edit().putString(kind, packageName).putInt(kind + "#count", count).apply();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public AssociatedApp getDefaultApp(FileEntry4 target) {
        String kind = kindOf(target);
        String packageName = prefs.getString(kind, null);
        if (packageName == null) {
            return null;
        }
        AssociatedApp app = new AssociatedApp();
        app.packageName = packageName;
        app.count = prefs.getInt(kind + "#count", 0);
        return app;
    }

    /** The app that opens the kind by default on this device, if one does (not the chooser). */
    public AssociationInfo getRecommendedApp(FileEntry4 target) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(kindOf(target));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///" + target.getName()), mime);
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (mime == null || resolved == null || resolved.activityInfo == null || "android".equals(resolved.activityInfo.packageName)) {
            return null;
        }
        AssociationInfo info = new AssociationInfo();
        info.packageName = resolved.activityInfo.packageName;
        return info;
    }

    /** The installed package's APK (the loader draws its icon), else null. */
    public String getIconPath(String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
