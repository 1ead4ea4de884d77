/*
 * Adapts the explorer activity to BaseExplorerPage's hooks. Most page hooks forward to the
 * activity's current page, which is looked up again on every call, and they do nothing when no
 * page is current. Other hooks forward to the activity itself (title, path, back, refresh, paste,
 * selection exit). Many hooks are empty or return false or null, so menus, custom header, footer,
 * empty and loading views, and edit actions other than paste are not handled here.
 */
package app.promo;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;

import java.util.List;

/** The explorer's page host: the activity's address bar over its current page, to which the hooks go. */
public class ExplorerPage extends BaseExplorerPage {

    public ExplorerPage(FileExplorerActivity activity, AdvancedAddressBar addressBar) {
        super(activity);
        // addressBar is a field of the base class and is set only after super(activity) returns.
        this.addressBar = addressBar;
    }

    private BasePage page() {
        // Looked up on each call, so the hooks follow the activity when it switches pages.
        return activity.getCurrentPage();
    }

    @Override
    public void onLoad() {
        if (page() != null) page().onLoad();
    }

    @Override
    public void onUnload() {
        // Unloading only hides the page; nothing is torn down here.
        if (page() != null) page().onHide();
    }

    @Override
    public void onScroll(int position, int totalItems, float offset) {
    }

    @Override
    public void onFilesLoaded(List<FileEntry4> files, int totalCount) {
        if (page() != null) page().setItems(files);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Loading shows the page's indicator with a null argument; any other value hides it.
        if (page() != null && isLoading) page().showLoading(null);
        else if (page() != null) page().hideLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onTitleChanged(String title) {
        activity.setTitle(title);
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        if (page() != null) page().setSelectionMode(enabled);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onPathChanged(String path) {
        activity.openPath(path);
    }

    @Override
    public void onSearchToggled(boolean active) {
    }

    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void setMultiSelect(boolean enabled) {
        // Multi-select is the same thing as selection mode here.
        setSelectionMode(enabled);
    }

    @Override
    public void onSelectAll() {
    }

    @Override
    public void setShowHidden(boolean show) {
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void setColumnCount(int count) {
        if (page() != null) page().setSpanCount(count);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public void onRefreshRequested() {
        activity.refresh();
    }

    @Override
    public void onPaste() {
        activity.pasteItems(activity.getClipboardItems());
    }

    @Override
    public void onRename() {
    }

    @Override
    public void onCut() {
    }

    @Override
    public void onShare() {
    }

    @Override
    public void onUndo() {
    }

    @Override
    public void onRedo() {
    }

    @Override
    public String getCurrentPath() {
        return activity.getCurrentPath();
    }

    @Override
    public boolean canGoBack() {
        return PathUtils.isLocalPath(getCurrentPath()) && !PathUtils.isRootPath(getCurrentPath());
    }

    @Override
    public void onSelectionCleared() {
        activity.exitSelection();
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    public boolean hasSelection() {
        // Toolbar mode 1 is treated as "a selection exists"; any other mode returns false.
        return activity.getToolbarMode() == 1;
    }

    @Override
    public boolean isSearching() {
        return getCurrentPath().startsWith("search://");
    }
}
