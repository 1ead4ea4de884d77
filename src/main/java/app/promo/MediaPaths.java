package app.promo;

import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.explorer.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/** The storage volumes the media index covers, and the paths it leaves out (the hide list). */
public class MediaPaths {
    public static List<String> getMountPoints() {
        return new ArrayList<>(PathUtils.getStoragePaths());
    }

    /** The mount points in folder form ("/storage/x/"). */
    public static List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        for (String p : getMountPoints()) {
            paths.add(p.endsWith("/") ? p : p + "/");
        }
        return paths;
    }

    /** True for a hidden item of the hide list or a path under a hidden folder. */
    public static boolean isIgnored(String path) {
        HiddenFileManager.HiddenFileItem[] items = HiddenFileManager.getHiddenItems();
        for (int i = 0; items != null && i < items.length; i++) {
            if (PathUtils.isSubPath(items[i].path, path)) {
                return true;
            }
        }
        return false;
    }
}
