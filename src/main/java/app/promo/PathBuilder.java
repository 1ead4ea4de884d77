package app.promo;

import android.content.Context;

import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;

import java.util.List;

/** An explorer page's address bar: shown but on the home page; a local path's segments, else one. */
public class PathBuilder {
    public static boolean isAddressBarVisible(BasePage page, String path) {
        return !(page instanceof HomeFragment);
    }

    public static void buildPaths(Context context, BasePage page, String path, List<String> targets, List<String> labels) {
        if (PathUtils.isLocalPath(path)) {
            AddressPathParser.parse(context, PathUtils.toLocalPath(path), targets, labels);
        } else {
            targets.add(path);
            labels.add(path);
        }
    }
}
