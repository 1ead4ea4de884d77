package app.promo;

import android.content.Context;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;

import java.util.List;

/** An explorer page's address bar: shown on every page (the home page's header); a local path's segments, else one. */
public class PathBuilder {
    public static boolean isAddressBarVisible(BasePage page, String path) {
        return true;
    }

    public static void buildPaths(Context context, BasePage page, String path, List<String> targets, List<String> labels) {
        if (PathUtils.isLocalPath(path)) {
            AddressPathParser.parse(context, PathUtils.toLocalPath(path), targets, labels);
        } else {
            targets.add(path);
            labels.add(com.ez.explorer.pop.view.FileExplorerActivity.HOME_PATH.equals(path) ? context.getString(R.string.location_home_page) : path);
        }
    }
}
