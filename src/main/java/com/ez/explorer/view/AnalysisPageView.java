/*
 * Shows a storage analysis page: a loading list while the AnalysisCtrl singleton scans a path,
 * then a category list of results. onArgumentsChanged picks the path, either from the page
 * arguments or from the controller's current analysis, and then either reattaches to that analysis
 * or starts a new one. Controller callbacks (onItemAnalyzed, addResult, addResults) feed progress
 * and results in, and showResults swaps the loading view for the results. onInitViews registers
 * the page with the controller and creates every view and adapter, so it must run before any other
 * method here. A popup menu re-runs analysis on another path, and lifecycle hooks pause the scan
 * while another page is in front.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ez.explorer.biz.cards.cardfactory.CardFactoryManager;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisFilter;
import com.ez.explorer.pop.app.analysis.AnalysisRecord;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;

import app.promo.AnalysisResult;
import app.promo.AnalysisScrollListener;
import app.promo.DensityUtils;
import app.promo.ImageLoader2;
import app.promo.CategoryListAdapter;
import app.promo.MorePopupAdapter;
import app.promo.PageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisPageView extends BasePage {
    private PopupWindow morePopup;
    private View contentContainer;
    private CategoryListAdapter categoryAdapter;
    private MorePopupAdapter morePopupAdapter;
    private View loadingView;
    private LoadingAdapter loadingAdapter;
    private RecyclerView loadingList;
    private Context context;
    private TextView titleText;
    private TextView pathLabel;
    /**
     * Backing list of the loading RecyclerView; refreshContent refills it from the controller and
     * findItemIndex marks entries finished.
     */
    private List<AnalysisRecord> loadingItems;
    private ImageView downArrow;
    private TextView categoryText;
    private RecyclerView categoryList;
    /**
     * Path of the analysis shown here; null or empty means no analysis is bound yet, which
     * onArgumentsChanged uses to decide whether to reattach to the controller's running analysis.
     */
    private String currentPath = null;
    private LinearLayout categoryContent;
    private LinearLayoutManager loadingLayoutManager;

    /**
     * Source tag sent with every statistics event and copied into the category adapter;
     * onArgumentsChanged replaces a null argument with "".
     */
    private String openFrom = "";

    public AnalysisPageView(
            Context context,
            PageContext pageContext,
            BasePage.PageListener listener
    ) {
        super(context, pageContext, listener);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return com.explorer.file.manager.cleanersuper.R.layout.page_analysis;
    }

    @Override
    protected void onInitViews() {
        // Registering lets the controller deliver onItemAnalyzed, addResult and addResults to this
        // page.
        AnalysisCtrl.getInstance().register(this);

        loadingItems = new ArrayList();
        loadingView = findView(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_rlt_loading);
        findView(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_view_loading);
        loadingList = (RecyclerView) findView(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_lst);
        loadingList.setHasFixedSize(true);
        pathLabel = (TextView) findView(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_txt_path);
        titleText = (TextView) findView(com.explorer.file.manager.cleanersuper.R.id.tv_title);
        loadingLayoutManager = new WrapContentLinearLayoutManager(activityContext);
        loadingList.setLayoutManager(loadingLayoutManager);
        loadingAdapter = new LoadingAdapter();
        loadingList.setAdapter(loadingAdapter);
        // until ThemeManager (area settings) builds:
        // loadingList.setBackgroundColor(ThemeManager.getInstance().getColor2(androidx.appcompat.R.drawable.abc_list_longpressed_holo));

        contentContainer = findView(com.explorer.file.manager.cleanersuper.R.id.analysis_container);
        categoryContent = (LinearLayout) findView(com.explorer.file.manager.cleanersuper.R.id.ll_analysis_catgory_content);
        downArrow = (ImageView) findView(com.explorer.file.manager.cleanersuper.R.id.iv_icon_down_arrow);
        // The arrow starts turned 180 degrees for the closed state; toggleMoreMenu sets it to 0
        // while the popup is open, and the popup's dismiss listener turns it back.
        android.support.v4.view.ViewCompat.setRotation(downArrow, 180.0F);
        categoryText = (TextView) findView(com.explorer.file.manager.cleanersuper.R.id.tv_analysis_catgory);
        categoryList = (RecyclerView) findView(com.explorer.file.manager.cleanersuper.R.id.recyclerview);
        categoryList.setLayoutManager(new WrapContentLinearLayoutManager(activityContext));
        categoryList.addOnScrollListener(new AnalysisScrollListener(ImageLoader2.getInstance()));
        categoryAdapter = new CategoryListAdapter(activityContext);
        categoryList.setAdapter(categoryAdapter);
        // Tapping the category header opens the path menu and reports a click event.
        categoryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMoreMenu(view);
                StatisticsManager.getInstance().reportEvent("analyze_list_click", "click");
            }
        });
    }

    /**
     * Switches the page to the loading state and replaces both adapters with fresh instances, so
     * rows from an earlier analysis do not carry over.
     */
    public void showLoadingState() {
        CardFactoryManager.getInstance().loadCards("analysis");
        // 0 is View.VISIBLE.
        loadingView.setVisibility(0);
        JSONObject json = new JSONObject();
        try {
            json.put("eventValue", "show");
            json.put("from", openFrom);
            StatisticsManager.getInstance().reportJsonEvent("analyze_loading_show", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadingAdapter = new LoadingAdapter();
        loadingList.setAdapter(loadingAdapter);
        // Runs after the new loading adapter is attached, because it ends by notifying
        // loadingAdapter.
        refreshContent();
        contentContainer.setVisibility(View.GONE);
        // The old category adapter is released before it is replaced.
        categoryAdapter.release();
        categoryAdapter = new CategoryListAdapter(activityContext);
        // openFrom is copied in so that events raised by the new adapter carry the same source.
        categoryAdapter.openFrom = openFrom;
        categoryList.setAdapter(categoryAdapter);
        updateCategoryLabel(currentPath);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The controller is told the page stopped only for a local path whose analysis has
        // finished.
        if (AnalysisCtrl.getInstance().isAnalyzed() && PathUtils.isLocalPath(currentPath)) {
            AnalysisCtrl.getInstance().onPageStop();
        }
    }

    /** Left while scanning: the float over the tab's analyzer button leads back. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        View anchor = activityContext.findViewById(com.explorer.file.manager.cleanersuper.R.id.main_tab_analyzer_btn);
        if (AnalysisCtrl.getInstance().isAnalyzing() && anchor != null
                && !getPageUrl().equals(((FileExplorerActivity) activityContext).getCurrentPath())) {
            new com.ez.explorer.pop.app.analysis.view.AnalysisFloatPopup(activityContext, anchor, false).show();
        }
    }

    @Override
    protected void onArgumentsChanged(FileEntry4 entry, TypedMap map) {
        // With arguments, the controller is reset first. A new analysis starts unless currentPath
        // was empty and the controller's path equals the argument path. In that case the existing
        // analysis is reattached: loading is shown if it is still running, and results are shown
        // if it is done.
        if (map != null) {
            resetAnalysis();
            String path = map.getString("path");
            String appName = map.getString("appName");
            String packageName = map.getString("packageName");
            AnalysisFilter scene = (AnalysisFilter) map.get("scene");
            String openFrom = map.getString("openFrom");
            this.openFrom = (openFrom == null ? "" : openFrom);
            Logger.e("analysisopen", "openFrom : " + openFrom);
            if (TextUtils.isEmpty(this.currentPath)) {
                String analysePath = AnalysisCtrl.getInstance().getAnalysisPath();
                if (!TextUtils.isEmpty(analysePath)) {
                    if (analysePath.equals(path)) {
                        currentPath = analysePath;
                        if (AnalysisCtrl.getInstance().isAnalyzing()) {
                            showLoadingState();
                        } else if (AnalysisCtrl.getInstance().isAnalyzed()) {
                            updateCategoryLabel(currentPath);
                            if (AnalysisCtrl.getInstance().getResults() != null) {
                                showResults(true);
                            }
                        }
                    } else {
                        // currentPath keeps the normalized form, while startAnalysis receives the
                        // raw argument path.
                        currentPath = PathUtils.normalizePath(path);
                        AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);
                    }

                } else {
                    this.currentPath = PathUtils.normalizePath(path);
                    AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);
                }
            } else {
                // Once a path is bound, new arguments always start a fresh analysis.
                this.currentPath = PathUtils.normalizePath(path);
                AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);
            }
        } else if (TextUtils.isEmpty(currentPath)) {
            String analysePath = AnalysisCtrl.getInstance().getAnalysisPath();
            if (!TextUtils.isEmpty(analysePath)) {
                currentPath = analysePath;
                if (AnalysisCtrl.getInstance().isAnalyzing()) {
                    showLoadingState();
                } else if (AnalysisCtrl.getInstance().isAnalyzed()) {
                    updateCategoryLabel(currentPath);
                    if (AnalysisCtrl.getInstance().getResults() != null) {
                        showResults(true);
                    }
                }
            }
        }
    }

    /**
     * Reports the page view, fills the category adapter if the controller has results, and shows
     * the results. When results are null, the container is still shown, with the adapter
     * unchanged.
     */
    public void showResults(boolean anim) {
        trackPageView();
        CopyOnWriteArrayList<AnalysisResult> results = AnalysisCtrl.getInstance().getResults();
        if (results != null) {
            categoryAdapter.setResults(results);
            categoryAdapter.loadCards("analysis", true);
        }

        contentContainer.setVisibility(View.VISIBLE);
        if (anim) {
            // With anim, the loading view fades from 1 to 0 and shrinks to half size around its
            // own center (type 1 is Animation.RELATIVE_TO_SELF, pivot 0.5). Meanwhile the results
            // slide in from the bottom, and both effects last 500 ms.
            AnimationSet alphaAnimationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(500L);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(500L);

            alphaAnimationSet.addAnimation(alphaAnimation);
            alphaAnimationSet.addAnimation(scaleAnimation);
            loadingView.startAnimation(alphaAnimationSet);

            Animation slideAnimation = AnimationUtils.loadAnimation(activityContext, com.explorer.file.manager.cleanersuper.R.anim.slide_in_from_bottom);
            slideAnimation.setInterpolator(new LinearInterpolator());
            slideAnimation.setDuration(500L);
            contentContainer.startAnimation(slideAnimation);
        }
        // Runs whether or not anim is set; with anim false the swap is immediate.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Sends "Analysis_show_pv" with a category taken from currentPath, plus openFrom. Nothing is
     * sent for an empty path.
     */
    private void trackPageView() {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        try {
            String category = "";
            // The checks run in order, so a path matching several types gets the first category;
            // if none match, the category stays "".
            if (PathUtils.isMusicPath(currentPath)) {
                category = "music";
            } else if (PathUtils.isAppPath(currentPath)) {
                category = "app";
            } else if (PathUtils.isDocumentPath(currentPath)) {
                category = "doc";
            } else if (PathUtils.isVideoPath(currentPath)) {
                category = "video";
            } else if (PathUtils.isImagePath(currentPath) || PathUtils.isPicturePath(currentPath)) {
                category = "photo";
            } else if (PathUtils.isLocalPath(currentPath)) {
                List<String> internalStoragePathList = PathUtils.getStoragePaths();
                // The loop does not break, so each matching storage root overwrites the category
                // and the last match decides. A root that contains currentPath as a substring
                // gives "sdcard", and a currentPath that contains a root gives "path".
                for (String path : internalStoragePathList) {
                    if (path.contains(currentPath)) {
                        category = "sdcard";
                    } else if (currentPath.contains(path)) {
                        category = "path";
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("category", category);
            json.put("from", openFrom);
            StatisticsManager.getInstance().reportJsonEvent("Analysis_show_pv", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scan is paused first when another page is in front, and then the controller and
        // category adapter get their pause calls.
        pauseAnalysisIfHidden();
        AnalysisCtrl.getInstance().onPagePause();
        if (categoryAdapter != null) {
            categoryAdapter.onPause();
        }
    }

    /**
     * The first tap builds and shows the popup; later taps refresh the highlighted path and show
     * the same popup again. The window is dimmed to half alpha, and the dismiss listener restores
     * it.
     */
    private void toggleMoreMenu(View view) {
        if (morePopup == null) {
            createMorePopup(view);
        } else {
            if (morePopupAdapter != null) {
                morePopupAdapter.setSelectedPath(currentPath);
            }
            morePopup.showAsDropDown(view);
        }
        android.support.v4.view.ViewCompat.setRotation(downArrow, 0.0F);
        setWindowAlpha(0.5F);
    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup; it
     * does nothing if no activity instance exists.
     */
    private void setWindowAlpha(float alpha) {
        FileExplorerActivity fileExplorerActivity = FileExplorerActivity.getInstance();
        if (fileExplorerActivity != null) {
            WindowManager.LayoutParams attributes = fileExplorerActivity.getWindow().getAttributes();
            attributes.alpha = alpha;
            fileExplorerActivity.getWindow().setAttributes(attributes);
        }
    }

    private void createMorePopup(View view) {
        View contentView = LayoutInflater.from(activityContext).inflate(com.explorer.file.manager.cleanersuper.R.layout.analysis_pop,null);
        morePopupAdapter = new MorePopupAdapter(activityContext);
        morePopupAdapter.setSelectedPath(currentPath);
        ListView listView = (ListView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.listview);
        listView.setAdapter(morePopupAdapter);
        // Width is 250 dp converted to pixels, and height wraps the list.
        morePopup = new PopupWindow(contentView, DensityUtils.dip2px(activityContext, 250.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(activityContext.getResources().getDrawable(com.explorer.file.manager.cleanersuper.R.drawable.toolbar_edit_more_bg));
        morePopup.setOutsideTouchable(true);
        morePopup.setAnimationStyle(android.R.style.Animation_Dialog);
        morePopup.update();
        morePopup.setTouchable(true);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside dismiss the popup.
        morePopup.setFocusable(true);
        morePopup.showAsDropDown(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MorePopupAdapter.Item item = (MorePopupAdapter.Item) parent.getAdapter().getItem(position);
                // Dismissing first triggers the dismiss listener, which restores the arrow and
                // window alpha. Then the chosen path is analyzed with no filter, and the popup's
                // highlighted path is updated.
                morePopup.dismiss();
                AnalysisCtrl.getInstance().analyze(item.path, (AnalysisFilter) null);
                morePopupAdapter.setSelectedPath(item.path);
            }
        });
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                android.support.v4.view.ViewCompat.setRotation(downArrow, 180.0F);
                setWindowAlpha(1.0F);
            }
        });
    }

    /**
     * Sets the category header text from the path type. The branch order differs from
     * refreshContent (app is checked before music), so a path matching several types can get a
     * different label than the title.
     */
    private void updateCategoryLabel(String path) {
        String label = "";
        if (PathUtils.isAppPath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_app);
        } else if (PathUtils.isMusicPath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_music);
        } else if (PathUtils.isImagePath(path) || PathUtils.isPicturePath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_photos);
        } else if (PathUtils.isVideoPath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_video);
        } else if (PathUtils.isDocumentPath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_document);
        } else if (PathUtils.isAllAnalysisPath(path)) {
            label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_all);
            categoryText.setText(label);
            return;
        } else if (PathUtils.isLocalPath(path)) {
            List<String> internalStoragePathList = PathUtils.getStoragePaths();
            // A storage root that contains path gives the root's display name, or the internal or
            // external storage string for a storage root, followed by a space and the flag string,
            // and stops the loop. For example, a path equal to the primary storage root gives the
            // internal storage string plus the flag. A path inside a root gives the directory
            // label, but the loop continues, so a later root can replace it.
            for (String external : internalStoragePathList) {
                if (external.contains(path)) {
                    label = PathUtils.getDisplayName(external);
                    if (PathUtils.isStorageRoot(external)) {
                        label = PathUtils.isSamePath(AppConstants.getPrimaryStoragePath(), external)
                                ? FileExplorerApplication.getInstance().getString(com.explorer.file.manager.cleanersuper.R.string.storage_internal)
                                : FileExplorerApplication.getInstance().getString(com.explorer.file.manager.cleanersuper.R.string.storage_external);
                    }
                    label += " " + getString(com.explorer.file.manager.cleanersuper.R.string.analysis_flag);
                    break;
                } else if (path.contains(external)) {
                    label = getString(com.explorer.file.manager.cleanersuper.R.string.analysis_dir);
                }
            }
        } else {
            // Non-local paths fall back to the generic disk analysis label.
            label = getString(com.explorer.file.manager.cleanersuper.R.string.disk_analysis);
        }
        categoryText.setText(label);
    }

    /**
     * Refills the loading list and sets the title and path text. Clearing and refilling keeps the
     * same list object that LoadingAdapter reads, so the notify call at the end is enough to
     * redraw the rows.
     */
    private void refreshContent() {
        loadingItems.clear();
        loadingItems.addAll(AnalysisCtrl.getInstance().getLoadingItems());
        if (PathUtils.isAppPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_app));
        } else if (PathUtils.isMusicPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_music));
        } else if (PathUtils.isDocumentPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_document));
        } else if (PathUtils.isVideoPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_video));
        } else if (PathUtils.isImagePath(currentPath) || PathUtils.isPicturePath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_photos));
        } else if (PathUtils.isAllAnalysisPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_all));
        } else if (PathUtils.isLocalPath(currentPath)) {
            List<String> internalStoragePathList = PathUtils.getStoragePaths();
            // The first storage root that matches the path decides the title
            for (String external : internalStoragePathList) {
                if (external.contains(currentPath)) {
                    String category = PathUtils.getDisplayName(external);
                    if (PathUtils.isStorageRoot(external)) {
                        category = PathUtils.isSamePath(AppConstants.getPrimaryStoragePath(), external) ? FileExplorerApplication.getInstance().getString(com.explorer.file.manager.cleanersuper.R.string.storage_internal) : FileExplorerApplication.getInstance().getString(com.explorer.file.manager.cleanersuper.R.string.storage_external);
                    }
                    titleText.setText(category + " " + activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_flag));
                    break;
                } else if (currentPath.contains(external)) {
                    titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.analysis_dir));
                    break;
                }
            }
        } else {
            titleText.setText(activityContext.getResources().getString(com.explorer.file.manager.cleanersuper.R.string.disk_analysis));
        }

        loadingAdapter.notifyDataSetChanged();
        // Local paths show the path itself; other paths show a generic loading string.
        if (PathUtils.isLocalPath(currentPath)) {
            pathLabel.setText(currentPath);
        } else {
            pathLabel.setText(FileExplorerApplication.getInstance().getText(com.explorer.file.manager.cleanersuper.R.string.analysis_page_loading_path));
        }
    }

    /**
     * After the analysis finishes, a result goes straight to the category list. During the scan,
     * only the matching loading row is redrawn to show it as finished.
     */
    public void onItemAnalyzed(int position, AnalysisResult result) {
        if (AnalysisCtrl.getInstance().isAnalyzed()) {
            categoryAdapter.addResult(result);
        } else {
            int index = findItemIndex(position);
            if (index != -1 && loadingAdapter != null) {
                loadingAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns the index of the first record whose count equals the given value, and as a side
     * effect marks that record enabled so bind shows the finished icon. For example, with counts
     * 0, 1, 2 and a value of 2, index 2 is marked and returned. It returns -1 when no record
     * matches, and then nothing is redrawn.
     */
    private int findItemIndex(int count) {
        for (int i = 0; i < loadingItems.size(); i++) {
            AnalysisRecord item = (AnalysisRecord) loadingItems.get(i);
            if (item.count == count) {
                item.enabled = true;
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same check on resume keeps a scan paused when the activity returns with another page
        // in front.
        pauseAnalysisIfHidden();
    }

    private void pauseAnalysisIfHidden() {
        // The cast assumes the host is FileExplorerActivity; a null current page is treated as not
        // showing this page.
        BasePage basePage = ((FileExplorerActivity) activityContext).getCurrentPage();
        boolean isShowingAnalysisPage = basePage != null && basePage instanceof AnalysisPageView;

        if (AnalysisCtrl.getInstance().isAnalyzing() && !isShowingAnalysisPage) {
            AnalysisCtrl.getInstance().pauseAnalysis();
        }
    }

    private void resetAnalysis() {
        AnalysisCtrl.getInstance().reset();
    }

    @Override
    public void onTabChanged(int position) {

    }

    @Override
    public String getPageUrl() {
        // onDestroy compares this value with the activity's current path to tell whether the user
        // has left the page.
        return "analysis://";
    }

    @Override
    protected int getTitleRes() {
        return androidx.loader.R.string.status_bar_notification_info_overflow;
    }

    @Override
    protected void onDataRefresh() {

    }

    /**
     * Passes results straight to the category adapter, so it needs onInitViews to have run.
     */
    public void addResult(AnalysisResult result) {
        categoryAdapter.addResult(result);
    }

    public void addResults(Object[] results) {
        categoryAdapter.addResults(results);
    }

    /**
     * Reads the page's shared loadingItems list rather than its own copy, so every instance made
     * by showLoadingState shows the same data.
     */
    private class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p1, int p2) {
            return new LoadingItemHolder(LayoutInflater.from(activityContext).inflate(com.explorer.file.manager.cleanersuper.R.layout.analysis_loading_popview_item, p1, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder p1, int p2) {
            ((LoadingItemHolder) p1).bind((AnalysisRecord) loadingItems.get(p2));
        }

        @Override
        public int getItemCount() {
            return loadingItems.size();
        }
    }

    private class LoadingItemHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView finishedIcon;
        private TextView nameText;

        public LoadingItemHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_item_progressbar);
            finishedIcon = (ImageView) view.findViewById(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_item_img_finished);
            nameText = (TextView) view.findViewById(com.explorer.file.manager.cleanersuper.R.id.analysis_loading_popview_item_txt);
        }

        /**
         * A finished record hides the spinner as INVISIBLE (4), which keeps its space, and shows
         * the finished icon (0). An unfinished record removes the icon as GONE (8) and shows the
         * spinner.
         */
        public void bind(AnalysisRecord record) {
            if (record.enabled) {
                progressBar.setVisibility(4);
                finishedIcon.setVisibility(0);
            } else {
                finishedIcon.setVisibility(8);
                progressBar.setVisibility(0);
            }
            nameText.setText(record.text);
        }
    }
}
