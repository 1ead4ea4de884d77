/*
 * Builds the lists of storage locations that a cleanup scan walks, and reads the set of installed
 * package names. getSearchPaths takes the storage roots, drops the exact app directory string and
 * collapses nested entries through mergeNestedPaths. getAllPaths puts the resolved app directory
 * first, appends the resolved roots and merges again. getLegacyPaths gives the search paths only
 * below API 19. All members are static and share no state.
 */
package app.promo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanPaths {

    /**
     * Gathers package names from every installed package, skipping null entries. If the package
     * manager call throws, the exception is swallowed and the names added so far are returned,
     * possibly none.
     */
    public static Set<String> getInstalledPackageNames() {
        Set<String> set = new HashSet<>();
        PackageManager packageManager = FileExplorerApplication.getAppContext().getPackageManager();
        try {
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (info != null && info.packageName != null) {
                    set.add(info.packageName);
                }
            }
        } catch (Exception e) {
        }
        return set;
    }

    // Skips paths lying under an already kept path and replaces kept paths lying under a new one.
    public static List<String> mergeNestedPaths(List<String> paths) {
        // The same list instance is returned for empty input, not a copy.
        if (paths.isEmpty()) {
            return paths;
        }
        List<String> newPaths = new ArrayList<>(paths.size());
        String path = paths.get(0);
        // A trailing slash is stripped so that "/sdcard/" and "/sdcard" compare equal in the
        // prefix tests below.
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        newPaths.add(path);
        List<String> delList = new ArrayList<>();
        for (int i = 1; i < paths.size(); i++) {
            path = paths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }
            boolean ignore = false;
            boolean del = false;
            for (String newPath : newPaths) {
                // A path equal to or lying under a kept path is dropped, e.g. "/sdcard/Download"
                // after "/sdcard". In the reverse case, the longer kept paths are removed and the
                // shorter new path takes their place.
                if (path.equals(newPath) || path.startsWith(newPath + "/")) {
                    ignore = true;
                    break;
                } else if (newPath.startsWith(path + "/")) {
                    delList.add(newPath);
                    del = true;
                }
            }
            if (!ignore) {
                if (del) {
                    // Kept paths are removed only after the inner loop finishes, so newPaths is
                    // not modified while it is being iterated.
                    newPaths.removeAll(delList);
                }
                newPaths.add(path);
            }
        }
        return newPaths;
    }

    /**
     * This is a plain string prefix test. With an app dir of "/a/b", both "/a/b/c" and "/a/bc"
     * count as inside.
     */
    public static boolean isOutsideAppDir(String path) {
        String appDir = AppConstants.getAppDir();
        return !path.startsWith(appDir);
    }

    public static List<String> getSearchPaths() {
        String appDir = AppConstants.getAppDir();
        List<String> paths = PathUtils.getStorageRoots();
        // Only an entry exactly equal to the app directory string is removed. A root that merely
        // contains the app directory stays.
        paths.remove(appDir);
        return mergeNestedPaths(paths);
    }

    public static List<String> getLegacyPaths() {
        // From API 19 on, no legacy paths are returned.
        if (Build.VERSION.SDK_INT >= 19) {
            return Collections.emptyList();
        }
        return getSearchPaths();
    }

    public static List<String> getAllPaths() {
        String appDir = AppConstants.getAppDir();
        List<String> sdcards = getSearchPaths();
        List<String> list = new ArrayList<>();
        // The app directory is added first, so a storage root above it replaces it when merging.
        // For example, "/storage/emulated/0/App" followed by "/storage/emulated/0" leaves only
        // "/storage/emulated/0".
        if (!TextUtils.isEmpty(appDir)) {
            appDir = PathUtils.resolvePath(appDir);
            if (!TextUtils.isEmpty(appDir)) {
                list.add(appDir);
            }
        }
        for (String sdcard : sdcards) {
            if (TextUtils.isEmpty(sdcard)) {
                continue;
            }
            list.add(PathUtils.resolvePath(sdcard));
        }
        return mergeNestedPaths(list);
    }
}
