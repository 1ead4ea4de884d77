package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.theme.ThemeManager;

import java.io.File;

/** One window of the explorer: the path it shows (its id). */
public class TabPage {
    private String path;

    public TabPage(String path) {
        this.path = path;
    }

    public String getId() {
        return path;
    }

    public void setPath(String path) {
        if (!java.util.Objects.equals(path, this.path))
            displayPaths = null;
        this.path = path;
    }

    /** The folder's name, or the whole path for a page ("pic://") or the root. */
    public String getTitle(Context context) {
        if (displayPaths != null && !displayPaths.isEmpty())
            return displayPaths.get(displayPaths.size() - 1);
        if (FileExplorerActivity.HOME_PATH.equals(path))
            return context.getString(R.string.home);
        String name = new File(path).getName();
        return name.isEmpty() || path.contains("://") ? path : name;
    }

    public Drawable getIcon(Context context) {
        return ThemeManager.getInstance().getDrawable2(FileExplorerActivity.HOME_PATH.equals(path) ? R.drawable.toolbar_home : R.drawable.format_folder);
    }

    private java.util.List<String> displayPaths;

    /** The address bar's labels of the window's path; the last one titles its tab. */
    public void setDisplayPaths(java.util.List<String> paths) {
        displayPaths = paths;
    }
}
