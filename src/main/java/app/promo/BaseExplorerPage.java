/*
 * Abstract base for a page of the file-explorer activity. The constructor records orientation and
 * tablet state, and onConfigurationChanged keeps it current. Lifecycle and tab calls are forwarded
 * to an optional TabController and skipped while that field is null. updateAddressBar turns a path
 * and two labels into breadcrumb segments, stores them on the navigator's tab, shows them, then
 * calls bindAddressBar. bindAddressBar picks the action button for the kind of path, styles the
 * page's own address bar, builds parallel lists of real paths and labels, and wires segment clicks
 * to page.browseTo. Subclasses supply the remaining behaviour through the abstract hooks.
 */
package app.promo;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisFilter;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.ui.dialog.AddCloudDriveDialog;
import com.ez.explorer.ui.dialog.ProtocolChooserDialog;
import com.ez.explorer.ui.dialog.SmbServerDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.ViewUtil;
import com.ez.explorer.view.ArchiveTaskQueue;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base class for a page of the file explorer. Forwards tab events to the
 * {@link TabController} and binds the address bar of a {@link BasePage}.
 */
public abstract class BaseExplorerPage {

    /**
     * Read without a null check in updateAddressBar, so it must be assigned before that method
     * runs; setAddressBarPath does check it and does nothing while it is null.
     */
    protected AdvancedAddressBar addressBar;
    protected int tabIndex;
    protected int tabCount;
    protected View.OnKeyListener keyListener;
    protected TabController tabController;
    /**
     * Layout flag, distinct from isPortraitOrientation: it stays true on tablets whatever the
     * device rotation, so tablets keep the portrait arrangement.
     */
    protected boolean isPortraitLayout = true;
    protected boolean isTablet;
    /**
     * Cleared to null in onDestroy; nothing else in this class reads or writes it.
     */
    protected ViewState viewState;
    protected FileExplorerActivity activity;
    /**
     * Actual device orientation, refreshed by onConfigurationChanged even on tablets.
     */
    protected boolean isPortraitOrientation;
    protected AppSettings appSettings;
    protected LayoutInflater inflater;
    /**
     * new Handler() with no arguments binds to the Looper of the thread running the constructor,
     * so the page must be built on a thread that has one, normally the main thread.
     */
    protected Handler handler;

    /**
     * Only the orientation and tablet probe sits inside the try; settings, inflater and handler
     * are set up even when it fails.
     */
    public BaseExplorerPage(FileExplorerActivity activity) {
        this.activity = activity;
        // If anything here throws, the fields keep their initial values: isPortraitLayout true,
        // isPortraitOrientation false and isTablet false.
        try {
            isPortraitLayout = activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            isPortraitOrientation = isPortraitLayout;
            isTablet = DeviceUtils2.isTablet(activity);
            // Tablets always use the portrait layout
            if (isTablet) isPortraitLayout = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appSettings = AppSettings.getInstance();
        // Pages should inflate through this wrapper rather than a plain inflater so their views
        // pick up the app theme.
        inflater    = ThemedLayoutInflater.wrap(activity);
        handler     = new Handler();
    }


    // -----------------------------------------------------------------------
    // Activity helpers
    // -----------------------------------------------------------------------


    protected void runOnHandler(Runnable r) { handler.post(r); }

    /**
     * Convenience that resolves string resources through the owning activity.
     */
    protected String getString(int resId) { return activity.getString(resId); }

    /**
     * Loads the drawable through the activity's Resources with the single-argument overload, so no
     * theme is applied to it.
     */
    protected Drawable getDrawable3(int resId) {
        return activity.getResources().getDrawable(resId);
    }


    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    public void onStart() {
        TabController controller = this.tabController;
        if (controller != null) {
            // The activity's current toolbar mode is read on every start, so a mode change made
            // while stopped reaches the controller on the next onStart.
            controller.start(activity.getToolbarMode());
        }
    }

    public void onPause() {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.pause();
        }
    }

    public void onResume() {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.resume();
        }
    }

    public void onStop() {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.stop();
        }
    }

    public void onDestroy() {
        // Dropped before the controller is released; the page is not expected to be used after
        // this.
        viewState = null;
        TabController controller = this.tabController;
        if (controller != null) {
            controller.release();
        }
    }


    // -----------------------------------------------------------------------
    // Configuration change
    // -----------------------------------------------------------------------

    public void onConfigurationChanged(Configuration configuration) {
        // Example: a phone rotated to landscape ends with both flags false. A tablet rotated to
        // landscape has isPortraitOrientation false but keeps isPortraitLayout true.
        isPortraitOrientation = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Tablets keep the portrait layout in every orientation
        if (!isTablet) {
            isPortraitLayout = isPortraitOrientation;
        }
    }


    // -----------------------------------------------------------------------
    // Navigation between pages
    // -----------------------------------------------------------------------

    /** Append a new tab page. */
    public void addTab(TabPage tab) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.addTab(tab);
        }
    }

    /** Insert a new tab page at the given position. */
    public void insertTab(TabPage tab, int index) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.insertTab(tab, index);
        }
    }

    public void scrollToTab(int index) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.scrollToTab(index);
        }
    }

    public void setCurrentTab(int index) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.setCurrentTab(index);
        }
    }

    public void notifyTabChanged(int index) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.notifyTabChanged(index);
        }
    }

    /**
     * Only makes the tab current through the controller, exactly like setCurrentTab.
     */
    public void startTabAt(int index) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.setCurrentTab(index);
        }
    }

    /**
     * The scale value is passed through unchanged; any range checks belong to the controller.
     */
    public void onTabScaled(int index, float scale) {
        TabController controller = this.tabController;
        if (controller != null) {
            controller.onTabScaled(index, scale);
        }
    }

    // -----------------------------------------------------------------------
    // Address/breadcrumb bar helpers
    // -----------------------------------------------------------------------

    public void setAddressBarPath(String path) {
        // Changes only the bar's current path; the segments shown are rebuilt by updateAddressBar.
        AdvancedAddressBar bar = this.addressBar;
        if (bar != null) {
            bar.setCurrentPath(path);
        }
    }

    /**
     * Rebuild the breadcrumb display for {@code page} at {@code index}.
     *
     * @param currentPage the active BasePage (may be null)
     * @param index       tab position
     * @param paths       [0]=path label, [1]=optional label shown before it
     */
    public void updateAddressBar(BasePage currentPage, final String path,
                                 final String[] paths, int index) {
        // paths must have at least two elements, or this throws ArrayIndexOutOfBoundsException.
        // The second element may be null; the first may be null or the home-page marker.
        String path1 = paths[0];
        String path2 = paths[1];   // first segment

        ArrayList<String> displayList = new ArrayList<String>();
        // Traces: {null, null} with a root path gives ["/"]; {"#home_page#", "X"} gives ["X",
        // home-page label]; {null, null} with a non-root path gives [""].
        if (path1 == null && PathUtils.isRootPath(path)) {
            displayList.add("/");
        } else if (path1 != null && path1.equals("#home_page#")) {
            displayList.add(activity.getString(R.string.location_home_page));
        } else {
            displayList.add(path1 == null ? "" : path1);
        }
        // Inserting at index 0 makes the optional second label the leading breadcrumb segment.
        if (path2 != null) displayList.add(0, path2);

        // Keep the tab model in sync
        TabPage tab = getNavigator().getTab(index);
        // The tab model keeps its own copy of the labels so they can be restored for that tab; a
        // missing tab at this index is simply skipped.
        if (tab != null) tab.setDisplayPaths(displayList);

        String[] addressPaths = new String[displayList.size()];
        displayList.toArray(addressPaths);

        // Marked as not switching before the new segments are shown.
        addressBar.setIsScreenSwitching(false);
        addressBar.setDisplayPaths(addressPaths);
        // The per-page bar is rebound only when a page is supplied; with null only the shared bar
        // is updated.
        if (currentPage != null) bindAddressBar(currentPage, path);
    }


    /**
     * Bind the address bar appearance and click listeners for the supplied
     * {@code page} and {@code path}.  Handles analysis buttons, create
     * buttons, SMB server config, cloud drive creation, and navigation.
     */
    public void bindAddressBar(final BasePage page, final String path) {
        // Pages without an address-bar view are left untouched, and onAddressBarHidden is not
        // called for them.
        View addrContainer = page.getAddressBarView();
        if (addrContainer == null) return;

        // When the page's bar is hidden, the else branch at the end hides the container and
        // notifies the page instead.
        if (PathBuilder.isAddressBarVisible(page, path)) {
            addrContainer.setVisibility(View.VISIBLE);

            AdvancedAddressBar addrBarView =
                    (AdvancedAddressBar) addrContainer.findViewById(R.id.address_bar);
            AddressBarStyle style = new AddressBarStyle();

            // The same TextView serves as the "Clear all" or "New" button depending on the path,
            // and is hidden in the other branches.
            TextView createBtn =
                    (TextView) ViewUtil.findView(addrContainer, R.id.addressbar_analyse);
            createBtn.setTextColor(ThemeManager.getInstance().getColor(
                    R.color.window_addressbar_text));
            createBtn.setFocusable(true);

            // Resolve special path types
            final boolean sdcard     = PathUtils.isSdcardPath(path);
            // Used only to leave sdcard paths flagged this way out of the analysis branch below.
            boolean sdcardOther = PathUtils.isSdcardOtherPath(path);
            final boolean photo      = PathUtils.isPhotoPath(path) || PathUtils.isImagePath(path);
            final boolean doc        = PathUtils.isDocPath(path);
            final boolean video      = PathUtils.isVideoPath(path);
            final boolean music      = PathUtils.isMusicPath(path);
            boolean recycle    = PathUtils.isRecyclePath(path) || PathUtils.isRecycleBinPath(path);
            // The analysis button is hidden up front so only the analysable branch below leaves it
            // visible.
            ViewUtil.findView(addrContainer, R.id.address_bar_analysis_btn).setVisibility(View.GONE);

            // Branches are tried in order, so a recycle-bin path gets "Clear all" even if it also
            // matches a media or storage test.
            if (recycle) {
                // Recycle bin — show "Clear All" button
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setText(getString(R.string.action_clear_all));
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bin is cleared for the activity's current path at click time, not
                        // for the path captured when the bar was bound, and the view is refreshed
                        // after it.
                        FileOperations.clearRecycleBin(activity, activity.getCurrentPath());
                        activity.refresh();
                        StatisticsManager.getInstance().reportEvent("recycle_lb", "rlcac");
                    }
                });
            } else if ((sdcard && !sdcardOther) || photo || doc || video || music) {
                // Analysable storage — show the analysis button
                ViewUtil.findView(addrContainer, R.id.addressbar_analyse).setVisibility(View.GONE);
                LinearLayout analysisBtn =
                        (LinearLayout) ViewUtil.findView(addrContainer, R.id.address_bar_analysis_btn);
                // The text button is hidden and this separate container shown, so only one action
                // control appears for analysable paths.
                analysisBtn.setVisibility(View.VISIBLE);
                ImageView analysisIcon =
                        (ImageView) ViewUtil.findView(addrContainer, R.id.analysis_storage_icon);
                TextView analysisText =
                        (TextView) ViewUtil.findView(addrContainer, R.id.analysis_storage_size);
                // sdcard paths show usage for the storage root of that path; photo, doc, video and
                // music paths all use the shared analysis root.
                String analysisPath = sdcard
                        ? PathUtils.getStorageRootPath(path) : AppConstants.getAnalysisRootPath();
                ViewUtil.showStorageInfo(activity, analysisText, analysisIcon, analysisPath);

                analysisBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionLogger.getInstance().log("analysis_pos", "address", true);
                        // The analysis runs on the bound path with no filter, before the
                        // statistics event is built.
                        AnalysisCtrl.getInstance().analyze(path, (AnalysisFilter) null, "analyze_address_click");
                        try {
                            // The first true flag names the category. A path that is both
                            // sdcard-other and photo enters this branch through photo but still
                            // reports "sdcard", and its analysisPath is the storage root.
                            String category = "";
                            if      (sdcard) category = "sdcard";
                            else if (photo)    category = "photo";
                            else if (doc)    category = "doc";
                            else if (video)   category = "video";
                            else if (music)    category = "music";
                            JSONObject params = new JSONObject();
                            params.put("category", category);
                            StatisticsManager.getInstance().reportEvent("analyze_address_click", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (PathUtils.isArchivePath(path)) {
                // "New" button handled by the page itself
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setText(getString(R.string.action_new));
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For pages that are not an ArchiveTaskQueue, the "New" button shows but
                        // does nothing when clicked.
                        if (page instanceof ArchiveTaskQueue) {
                            ((ArchiveTaskQueue) page).onCreateNew();
                        }
                    }
                });
            } else if (PathUtils.isNetworkPath(path) || PathUtils.isSmbPath(path)
                    || (PathUtils.isCloudPath(path) && FeatureFlags.isCloudEnabled())) {
                // Network, SMB or cloud path — "New" button
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setText(getString(R.string.action_new));
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cloud flag is checked again at click time, and cloud is tested
                        // before network and SMB, so a path matching several tests opens only the
                        // first matching dialog.
                        if (PathUtils.isCloudPath(path) && FeatureFlags.isCloudEnabled()) {
                            new AddCloudDriveDialog(activity).show();
                            ActionLogger.getInstance().logPath(path, "create", false);
                        } else if (PathUtils.isNetworkPath(path)) {
                            new ProtocolChooserDialog(activity).show();
                        } else if (PathUtils.isSmbPath(path)) {
                            StatisticsManager.getInstance().reportEvent("ensmbnc");
                            new SmbServerDialog(activity).show();
                        }
                    }
                });
            } else {
                // Any other path shows no action button at all.
                createBtn.setVisibility(View.GONE);
            }

            style.background        = activity.getResources().getDrawable(R.color.transparent);
            style.pressedBackground =
                    activity.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
            style.textColorRes      = R.color.window_addressbar_text;
            style.clickable         = false;
            // A gravity of 0 means no gravity flags are set for the segments.
            style.gravity           = 0;
            style.arrowDrawable     =
                    activity.getResources().getDrawable(R.drawable.arrow_gray);
            addrBarView.setDrawableRes(style);
            addrBarView.setIsBroadMode(true);

            final ArrayList<String> navPathArray        = new ArrayList<String>();
            final ArrayList<String> navPathDisplayArray = new ArrayList<String>();
            // Fills two parallel lists, real paths and their labels. Index i of navPathArray is
            // the target of display segment i, which the click listener below depends on.
            PathBuilder.buildPaths(activity, page, path, navPathArray, navPathDisplayArray);
            String[] navPathDisplay = new String[navPathDisplayArray.size()];
            navPathDisplayArray.toArray(navPathDisplay);
            addrBarView.setDisplayPaths(navPathDisplay);

            // Scroll to end and wire click handler
            final ESHorizontalScrollView scrollView =
                    (ESHorizontalScrollView) addrContainer.findViewById(R.id.scrollView);
            // Posted to a new Handler so the scroll runs in a later message, after the segments
            // set above have been laid out; scrolling right keeps the deepest segment in view.
            new Handler().post(new Runnable() {
                @Override
                public void run() { scrollView.fullScroll(View.FOCUS_RIGHT); }
            });

            addrBarView.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressClickListener() {
                @Override
                public void onAddressClick(View view, int i, int count) {
                    // The last segment is the current location and is ignored. With count 3, taps
                    // on segments 0 and 1 browse, and tapping 2 does nothing.
                    if (i < count - 1) {
                        page.browseTo(navPathArray.get(i));
                    }
                }
            });
            // An empty listener is installed, so long-pressing a segment has no effect.
            addrBarView.setOnAddressBarLongClickListener(
                    new AdvancedAddressBar.OnAddressLongClickListener() {
                        @Override
                        public void onAddressLongClick(View v, int pos, int count) { }
                    });
        } else {
            addrContainer.setVisibility(View.GONE);
            // Lets the page react to having no visible address bar.
            page.onAddressBarHidden();
        }
    }

    /**
     * Always read fresh from the activity rather than cached in this page.
     */
    public TabNavigator getNavigator() {
        return activity.getTabNavigator();
    }


    // -----------------------------------------------------------------------
    // Hooks implemented by subclasses
    // -----------------------------------------------------------------------

    public abstract void onLoad();

    /**
     * None of these abstract hooks is called from this class, and each subclass must implement
     * every one except onDetach, which has an empty default.
     */
    public abstract void onUnload();

    public abstract void onScroll(int position, int totalItems, float offset);

    /**
     * Receives a list of entries together with a separate count parameter.
     */
    public abstract void onFilesLoaded(List<FileEntry4> files, int totalCount);

    public abstract void onLoadingChanged(boolean isLoading);

    /**
     * The boolean return matches the shape of Android's menu callbacks.
     */
    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract void onTitleChanged(String title);

    public abstract void setSelectionMode(boolean enabled);

    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract void onPathChanged(String path);

    public abstract void onSearchToggled(boolean active);

    public abstract void onBackPressed();

    public abstract void setMultiSelect(boolean enabled);

    public abstract void onSelectAll();

    public abstract void setShowHidden(boolean show);

    public abstract View getHeaderView();

    public abstract View getFooterView();

    public abstract void setColumnCount(int count);

    /** Does nothing by default; subclasses may override. */
    public void onDetach() { }

    /**
     * Empty and loading views come from the subclass; this class never adds them to a layout.
     */
    public abstract View getEmptyView();

    public abstract View getLoadingView();

    public abstract void onRefreshRequested();

    public abstract void onPaste();

    public abstract void onRename();

    public abstract void onCut();

    public abstract void onShare();

    public abstract void onUndo();

    public abstract void onRedo();

    /**
     * Separate from activity.getCurrentPath(), which the recycle-bin click handler uses instead.
     */
    public abstract String getCurrentPath();

    public abstract boolean canGoBack();

    public abstract void onSelectionCleared();

    public abstract void onKeyboardShown();

    public abstract void onKeyboardHidden();

    public abstract boolean hasSelection();

    /**
     * Search state is kept by the subclass; onSearchToggled reports changes to it.
     */
    public abstract boolean isSearching();
}
