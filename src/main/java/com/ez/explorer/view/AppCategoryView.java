/*
 * Drives the app-manager page: each load inspects the entry's path to choose a tab, a header title
 * and a numeric category code, and logs that code before the base class loads items. bindHeader
 * replaces the scroll view with a category selector and a storage-analysis button. Clicking the
 * selector opens a dropdown list that is built once and then reused. Picking a different category
 * updates the title, logs its list position and navigates there. categoryTitle survives header
 * rebinding, but categoryLabel and arrowIcon are bound only in bindHeader, so bindHeader must run
 * before a load or the popup touches them.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisFilter;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.view.utils.TabIndexUtils;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.recycler.AppCategoryAdapter;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.ViewUtil;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import app.promo.DensityUtils;
import app.promo.LoadResult;
import app.promo.PageContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCategoryView extends BasePage {

    private TextView categoryLabel;
    private ImageView arrowIcon;
    /**
     * Created on the first click and reused afterwards; its item-click and dismiss listeners stay
     * attached for its whole life.
     */
    private PopupWindow categoryPopup;
    /**
     * Last title chosen by a load or by the popup; reapplied whenever the header is rebound, and
     * null until one of them sets it.
     */
    private String categoryTitle;

    public AppCategoryView(Activity context, PageContext explorerContext, PageListener listener) {
        super(context, explorerContext, listener);
    }

    @Override
    protected void onLoadItems(FileEntry4 entry, TypedMap extras) {
        // Category codes: 1 for an update path, 2 for a user app or package, 3 for an APK file, 4
        // for system, 5 for game and 6 for media. A path that matches none of these and not
        // isOtherApp gets 0, and an other-app path keeps the starting 7.
        int category = 7;
        if (PathUtils.isAppUpdate(entry.getPath())) {
            // Update paths always use tab 7 instead of asking TabIndexUtils; onTabChanged fires
            // only when the tab actually changes.
            if (getCurrentTab() != 7) {
                onTabChanged(7);
            }
            categoryTitle = getStringRes(R.string.app_manager_category_update);
            categoryLabel.setText(categoryTitle);
            category = 1;
        } else {
            int page = TabIndexUtils.getTabIndex(context, entry.getPath());
            if (getCurrentTab() != page) {
                onTabChanged(page);
            }

            if (PathUtils.isUserApp(entry.getPath()) || PathUtils.isUserPackage(entry.getPath())) {
                categoryTitle = getStringRes(R.string.app_manager_category_user);
                categoryLabel.setText(categoryTitle);
                category = 2;
            } else if (PathUtils.isApkFile(entry.getPath())) {
                categoryTitle = getStringRes(R.string.app_manager_category_all_apk);
                categoryLabel.setText(categoryTitle);
                category = 3;

            } else if (PathUtils.isSystemApp(entry.getPath())) {
                categoryTitle = getStringRes(R.string.app_manager_category_system);
                categoryLabel.setText(categoryTitle);
                category = 4;
            } else if (PathUtils.isGameApp(entry.getPath())) {
                // Game, media and other paths set no title, so the label keeps whatever the
                // previous load or popup pick put there.
                category = 5;

            } else if (PathUtils.isMediaApp(entry.getPath())) {
                category = 6;
            } else if (!PathUtils.isOtherApp(entry.getPath())) {
                category = 0;
            }
        }
        // Logged before delegating to the base class, so each load is reported once whether or not
        // it later fails.
        reportCategory(category);

        super.onLoadItems(entry, extras);
    }

    /**
     * Sends the category code as "alpst" under the "app_lb" event; a JSONException is dropped so
     * reporting never stops the load.
     */
    private void reportCategory(int category) {
        JSONObject json = new JSONObject();
        try {
            json.put("alpst", category);
            StatisticsManager.getInstance().logEvent("app_lb", json);
        } catch (JSONException e) {

        }
    }


    @Override
    protected void onLoadFinished(LoadResult e, List<FileEntry4> items) {
        super.onLoadFinished(e, items);
        // Messages appear only for update paths: a failed load shows the network error, and a
        // successful load with zero items shows the not-found text. This runs after the base
        // handler has finished.
        if (PathUtils.isAppUpdate(currentEntry.getPath())) {
            if (e.failed) {
                showMessage(R.string.upgrade_net_error);
            } else if (items.size() == 0) {
                showMessage(R.string.app_update_notfound);
            }
        }
    }

    @Override
    public void onListChanged(List<FileEntry4> root) {
        super.onListChanged(root);
        // Refreshes only after the base class has taken the new list.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }


    @Override
    public void onConfigChanged(Configuration config) {
        super.onConfigChanged(config);
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    @Override
    public void onTabChanged(int category) {
        super.onTabChanged(category);
    }


    @Override
    public void bindHeader() {
        // Without a content view nothing is bound, which leaves categoryLabel and arrowIcon null.
        View rootView = getContentView();
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        HorizontalScrollView scrollview = (HorizontalScrollView) rootView.findViewById(R.id.scrollView);
        // The scroll view is hidden and the category selector takes its place.
        scrollview.setVisibility(View.GONE);

        LinearLayout categoryListHolder = (LinearLayout) findView(R.id.ll_app_catgory);
        LinearLayout categoryTitleHolder = (LinearLayout) findView(R.id.ll_app_catgory_content);
        categoryLabel = (TextView) rootView.findViewById(R.id.tv_app_catgory);
        arrowIcon = (ImageView) findView(R.id.iv_icon_down_arrow);
        // 180 degrees marks the closed state; showCategoryPopup turns the arrow to 0 and the
        // dismiss listener restores it.
        ViewCompat.setRotation(arrowIcon, 180f);
        categoryListHolder.setVisibility(View.VISIBLE);
        categoryTitleHolder.setFocusable(true);
        categoryTitleHolder.setBackgroundResource(R.drawable.background_content_grid);
        // A title set before this header existed is reapplied; otherwise the user-apps text is
        // shown.
        if (categoryTitle != null) {
            categoryLabel.setText(categoryTitle);
        } else {
            categoryLabel.setText(context.getString(R.string.app_manager_category_user));
        }

        categoryTitleHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPopup(view);
            }
        });

        ViewUtil.findChild(rootView, R.id.addressbar_analyse).setVisibility(View.GONE);
        LinearLayout analysisHolder = (LinearLayout) ViewUtil.findChild(rootView, R.id.address_bar_analysis_btn);
        analysisHolder.setVisibility(View.VISIBLE);
        ImageView storageIcon = (ImageView) ViewUtil.findChild(rootView, R.id.analysis_storage_icon);
        TextView storageInfo = (TextView) ViewUtil.findChild(rootView, R.id.analysis_storage_size);
        // Storage info binds to the hosting activity when it is a FileExplorerActivity, and
        // otherwise to the instance returned by getInstance.
        if (context instanceof FileExplorerActivity) {
            ViewUtil.bindStorageInfo((FileExplorerActivity) context, storageInfo, storageIcon, AppConstants.getStorageRoot());
        } else {
            ViewUtil.bindStorageInfo(FileExplorerActivity.getInstance(), storageInfo, storageIcon, AppConstants.getStorageRoot());
        }
        analysisHolder.setFocusable(true);
        analysisHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analysis runs on the page's current path with no filter. The click is then
                // logged, and any failure while logging is only printed.
                AnalysisCtrl.getInstance().analyze(currentPath, (AnalysisFilter) null);
                try {
                    JSONObject object = new JSONObject();
                    object.put("category", "app");
                    StatisticsManager.getInstance().logEvent("analyze_address_click", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Overrides the visibility set above: for an APK file path the analysis button is hidden.
        if (currentPath != null && PathUtils.isApkFile(currentPath)) {
            analysisHolder.setVisibility(View.GONE);
        } else {
            analysisHolder.setVisibility(View.VISIBLE);
        }
    }

    private void showCategoryPopup(View clickView) {
        // The first click builds the popup, which also shows it; later clicks show the same window
        // again.
        if (categoryPopup == null) {
            createCategoryPopup(clickView);
        } else {
            categoryPopup.showAsDropDown(clickView);
        }
        ViewCompat.setRotation(arrowIcon, 0f);
    }

    private void createCategoryPopup(View clickView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.app_catgory_pop, null);
        AppCategoryAdapter adapter = new AppCategoryAdapter(context);
        ListView popListView = (ListView) view.findViewById(R.id.listview);
        popListView.setAdapter(adapter);
        // Fixed 200 dp width converted to pixels, with the height sized to the list.
        int width = DensityUtils.dpToPx(context, 200f);
        categoryPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        categoryPopup.update();
        categoryPopup.setTouchable(true);
        categoryPopup.setFocusable(true);
        categoryPopup.showAsDropDown(clickView);

        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                AppCategoryAdapter.Item itemData = (AppCategoryAdapter.Item) adapter.getItem(position);
                // The popup closes on every pick; choosing the category that is already shown
                // changes nothing else.
                categoryPopup.dismiss();
                // For example, picking a different item sets its title, logs its list position and
                // navigates to its path.
                if (!itemData.path.equals(currentPath)) {
                    FileLocation location = new FileLocation(itemData.path);
                    categoryTitle = itemData.title;
                    categoryLabel.setText(categoryTitle);
                    reportCategoryPosition(position);
                    navigateTo(location);
                }
            }
        });

        // Resets the arrow however the popup closes, whether by a pick or by an outside touch.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewCompat.setRotation(arrowIcon, 180f);
            }
        });
    }

    /**
     * Logs the picked list position as "alpcp" under the same "app_lb" event that load categories
     * use.
     */
    private void reportCategoryPosition(int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("alpcp", position);
            StatisticsManager.getInstance().logEvent("app_lb", json);
        } catch (JSONException e) {

        }
    }

}
