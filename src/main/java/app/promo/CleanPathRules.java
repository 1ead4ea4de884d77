package app.promo;

import com.ez.explorer.util.PathUtils;

/** A folder the cleaner may delete: not a storage root and not inside this app's folder. */
public class CleanPathRules {
    public static boolean isDeletable(String path) {
        return !PathUtils.getStorageRoots().contains(path) && CleanPaths.isOutsideAppDir(path);
    }
}
