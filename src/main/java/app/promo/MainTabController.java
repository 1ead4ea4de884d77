/*
 * Drives the main screen's TabLayout and the premium, search and disk-analyzer buttons beside it.
 * Tabs are built from the TabPageProvider, and each tab's custom view is wrapped by a TabHolder
 * that draws it as selected or deselected. TabLayout selection callbacks only call performClick on
 * the custom view. The holder's click listener then restyles the tab, records selectedIndex and
 * calls the subclass's onTabSelectedAt. selectedIndex is shared between the controller and every
 * holder, and the close icon reports it to onTabUnselectedAt. The constructor needs all the
 * referenced view ids to exist in the activity.
 */
package app.promo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.dialog.DiskAnalyzerGuide;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.CrownView;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.ViewUtil;
import com.ez.explorer.view.AnalysisPageView;
import com.velvatra.explorer.Action;
import com.velvatra.explorer.AdsUtilV3;

public abstract class MainTabController implements TabLayout.OnTabSelectedListener {

    /**
     * Shown only by updatePremium, on home or local paths while billing is available and the user
     * is not premium.
     */
    private final View premiumButton;
    private final CrownView premiumIcon;

    private View searchButton;
    private ImageView searchIcon;

    private View analyzerButton;
    private ImageView analyzerIcon;

    private Activity activity;
    private TabLayout tabLayout;
    private View rightButtonParent;

    /**
     * Stays -1 until setCurrentTab, restoreSelectedTab or a tab click sets it.
     */
    private int selectedIndex = -1;
    /**
     * Read in initTabs before any tab is added, so holders use them when select or deselect first
     * runs.
     */
    private int selectedPadding;
    private int unselectedPadding;

    private Handler handler = new Handler();
    /**
     * Counts how many times updatePremium has made the premium button visible; the first time
     * plays the crown's first animation.
     */
    private int premiumClickCount = 0;

    public MainTabController(Activity activity) {
        this.activity = activity;
        this.tabLayout = activity.findViewById(R.id.main_tabLayout);
        this.rightButtonParent = activity.findViewById(R.id.main_tab_right_btn_parent_ll);
        this.premiumButton = activity.findViewById(R.id.main_tab_premium_btn);
        // Opens the premium page with a different code and route for home and local paths; other
        // paths, and activities that are not FileExplorerActivity, do nothing.
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    String path = ((FileExplorerActivity) MainTabController.this.activity).getCurrentPath();
                    if (PathUtils.isHomePath(path)) {
                        PremiumHelper.openPremium(MainTabController.this.activity, 7, TraceRoute.create("Home"));
                    } else if (PathUtils.isLocalPath(path)) {
                        PremiumHelper.openPremium(MainTabController.this.activity, 10, TraceRoute.create("Local"));
                    }
                }
            }
        });
        this.premiumIcon = (CrownView) activity.findViewById(R.id.main_tab_premium_icon_iv);
        this.searchButton = activity.findViewById(R.id.main_tab_search_btn);
        this.searchIcon = (ImageView) activity.findViewById(R.id.main_tab_search_icon_iv);
        this.searchIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_search, R.color.tint_color_menu_white));
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search always opens inside FileExplorerActivity, but it is logged and the ad
                // call made only when the current page is HomeFragment.
                if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) MainTabController.this.activity).showSearch();
                    if (((FileExplorerActivity) MainTabController.this.activity).getCurrentPage() instanceof HomeFragment) {
                        Activity current = MainTabController.this.activity;
                        StatisticsHelper.logSearchClick(current);
                        AdsUtilV3.loadAndRunads(current, "click_btn_searchfile");
                    }
                }
            }
        });
        this.analyzerButton = activity.findViewById(R.id.main_tab_analyzer_btn);
        this.analyzerIcon = (ImageView) activity.findViewById(R.id.main_tab_analyzer_icon_iv);
        // The icon stays highlighted until the first click is saved in AppSettings.
        if (AppSettings.getInstance().isAnalyzerClicked()) {
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
        } else {
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_highlight);
        }
        this.analyzerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon reset on every click; on the analysis page the guide opens,
                // elsewhere the disk usage page.
                AppSettings.getInstance().setAnalyzerClicked(true);
                analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
                if (MainTabController.this.activity instanceof FileExplorerActivity
                        && ((FileExplorerActivity) MainTabController.this.activity).getCurrentPage() instanceof AnalysisPageView) {
                    new DiskAnalyzerGuide().openDiskAnalyzer(MainTabController.this.activity);
                } else if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) MainTabController.this.activity).openPath("du://");
                }
            }
        });
        // The listener is registered before initTabs, so the selection made there goes through
        // onTabSelected and styles the tab through its holder.
        tabLayout.setOnTabSelectedListener(this);
        initTabs();
        //当出现多个tab的时候要检查下 焦点是否同时落在两个tab上
        if (StringUtils.needsFocusHighlight()) {
            // Reposts itself every 1000 ms until the activity starts finishing or is destroyed. An
            // exception stops the loop because the repost sits inside the try.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainTabController.this.activity != null && !MainTabController.this.activity.isFinishing() && tabLayout != null) {
                            View findfocus = tabLayout.findFocus();
                            View focusfind = tabLayout.getFocusedChild();
                            // Applies the grid background when the deepest focused view and the
                            // TabLayout's directly focused child share the same id.
                            if (focusfind != null && findfocus != null && focusfind.getId() == findfocus.getId()) {
                                findfocus.setBackgroundResource(R.drawable.background_content_grid);
                            }
                        }
                        if (!MainTabController.this.activity.isFinishing() && !MainTabController.this.activity.isDestroyed()) {
                            handler.postDelayed(this, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public void startCrown() {
        premiumIcon.playAnimation(-1);
    }

    public void stopCrown() {
        premiumIcon.stopAnimation();
    }

    /**
     * If the button is already visible, nothing changes and the counter is not incremented.
     * Example: on a home path with billing available and no premium, a hidden button becomes
     * visible. On the first pass the count goes from 0 to 1 and the first animation is posted to
     * run after layout. Later passes call playAnimation instead. Any other path, or a premium
     * user, hides the button.
     */
    public void updatePremium(String path) {
        if (PathUtils.isHomePath(path) || PathUtils.isLocalPath(path)) {
            if (PurchaseManager.getInstance().isBillingAvailable() && !PurchaseManager.getInstance().isPremium()) {
                if (premiumButton.getVisibility() != View.VISIBLE) {
                    premiumButton.setVisibility(View.VISIBLE);
                    // A post-increment, so the old value is compared: only the very first showing
                    // takes this branch.
                    if (premiumClickCount++ == 0) {
                        premiumIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                premiumIcon.playFirstAnimation();
                            }
                        });
                    } else {
                        premiumIcon.playAnimation(-1);
                    }
                }
            } else {
                premiumButton.setVisibility(View.GONE);
            }

        } else {
            premiumButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds every page as an unselected tab, then selects the provider's current index, which fires
     * onTabSelected and styles that tab.
     */
    protected void initTabs() {

        selectedPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_18);
        unselectedPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        // Read before the loop, so the index used reflects the provider's state before any tabs
        // exist.
        int currentTab = getTabProvider().getCurrentIndex();
        for (int i = 0; i < getTabCount(); i++) {
            addTab(getTabProvider().getPage(i));
        }
        setCurrentTab(currentTab);
    }

    protected int getTabCount() {
        return getTabProvider().getCount();
    }

    /**
     * Resyncs with the provider's current index. When that tab is already selected, no callback
     * fires and its styling is left as it is.
     */
    public void restoreSelectedTab() {
        selectedIndex = getTabProvider().getCurrentIndex();
        setCurrentTab(selectedIndex);
    }

    /**
     * Positions at or beyond the tab count are ignored. Selection goes through onTabSelected like
     * a user tap.
     */
    public void selectTabAt(int position) {
        if (position < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(position).select();
        }
    }

    /**
     * The tab is appended without selecting it. bind leaves it looking deselected, with the icon
     * at 0.3 alpha, until it is selected.
     */
    public void addTab(TabPage page) {
        TabLayout.Tab tabView = tabLayout.newTab();
        tabView.setCustomView(com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(activity).inflate(R.layout.main_tab_item_layout, tabLayout, false));
        new TabHolder(tabView, page).bind();
        tabLayout.addTab(tabView, false);
    }

    public void addTabAt(TabPage page, int position) {
        TabLayout.Tab tabView = tabLayout.newTab();
        tabView.setCustomView(com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(activity).inflate(R.layout.main_tab_item_layout, tabLayout, false));
        new TabHolder(tabView, page).bind();
        tabLayout.addTab(tabView, position, false);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (position < tabLayout.getTabCount()) {
            tabLayout.getTabCount();
        }
    }

    /**
     * Stores the index before selecting. It calls select only when the tab isn't already selected,
     * so an already selected tab gets no onTabSelected or performClick.
     */
    public void setCurrentTab(int position) {

        if (position < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            selectedIndex = position;
            TabLayout.Tab tabLayoutSelect = tabLayout.getTabAt(selectedIndex);
            if (!tabLayoutSelect.isSelected()) {
                tabLayoutSelect.select();
            }
        }
    }

    /**
     * Builds a new TabHolder on the existing tab, which replaces its tag and click listeners. bind
     * resets the icon to the dimmed, unselected look without applying the selected styling again.
     */
    public void refreshTab(int position) {
        if (position < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            TabPage page = getTabProvider().getPage(position);
            TabLayout.Tab tabView = tabLayout.getTabAt(position);
            new TabHolder(tabView, page).bind();
        }
    }

    /**
     * Outside FileExplorerActivity, a fresh TabPageProvider is created on every call, so its state
     * is not kept between calls.
     */
    public TabPageProvider getTabProvider() {
        if (activity instanceof FileExplorerActivity) {
            return ((FileExplorerActivity) activity).getTabPageProvider();
        }
        return new TabPageProvider();
    }

    /**
     * Both this and a() call performClick on tab.getCustomView(), so the click listener set in TabHolder does
     * the selection work.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Only deselects the tab's look through its holder tag; onTabUnselectedAt is not called
        // here and is reached only from the close icon.
        if (tab.getTag() != null) {
            ((TabHolder) tab.getTag()).deselect();
        }
    }

    private void scrollToTab(TabLayout.Tab tab) {
        // Moves the indicator to the tab at once without changing the selection.
        tabLayout.setScrollPosition(tab.getPosition(), 0f, false);
    }

    public void showRightButton() {
        if (rightButtonParent != null) {
            rightButtonParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the space the buttons take in the layout, whereas hideAnalyzerButton uses
     * GONE and frees it.
     */
    public void hideRightButton() {
        if (rightButtonParent != null) {
            rightButtonParent.setVisibility(View.INVISIBLE);
        }
    }

    public void showSearchButton() {
        if (rightButtonParent != null) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchButton() {
        if (searchButton != null) {
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hideAnalyzerButton() {
        if (analyzerButton != null) {
            analyzerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the tapped tab's holder has restyled itself and selectedIndex holds the tab's
     * position.
     */
    public abstract void onTabSelectedAt(int position);

    public abstract void onTabUnselectedAt(int position);

    public void onIdle() {
    }

    /**
     * One TabHolder per tab custom view. The constructor wires the close and tab click listeners
     * and stores itself as the tab's tag so onTabUnselected can find it. bind draws the icon and
     * title, and select and deselect switch between the wide, titled look and the compact,
     * icon-only look.
     */
    class TabHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView closeView;
        private TabPage tab;

        public TabHolder(final TabLayout.Tab tabView, TabPage tab) {
            this.tab = tab;
            final View view = tabView.getCustomView();
            rootView = ViewUtil.findView(view, R.id.main_tab_item_root_rl);
            iconView = (ImageView) ViewUtil.findView(view, R.id.main_tab_item_icon_iv);
            titleView = (TextView) ViewUtil.findView(view, R.id.main_tab_item_title_tv);
            closeView = (ImageView) ViewUtil.findView(view, R.id.main_tab_item_close_iv);
            // The close icon is visible only on the selected tab, so the controller's
            // selectedIndex matches the tab being closed.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Action.myLogs("a");
                    Action.loadAndShowAds("click_btn_close_tab");
                    onTabUnselectedAt(selectedIndex);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restyles the tab first, then records its position and tells the subclass.
                    // The alpha change and scroll are posted so they run after this click is
                    // handled.
                    Action.loadAndShowAds("click_btn_main");
                    select();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCompat.setAlpha(iconView, 1.0f);
                            scrollToTab(tabView);
                        }
                    });
                    selectedIndex = tabView.getPosition();
                    onTabSelectedAt(selectedIndex);
                }
            });
            tabView.setTag(this);
            Action.myLogs("constructor_view");
        }

        public void bind() {
            Drawable drawable = tab.getIcon(activity);
            String text = tab.getTitle(activity);
            iconView.setImageDrawable(drawable);
            ViewCompat.setAlpha(iconView, 0.3f);
            iconView.setSelected(false);
            rootView.setFocusable(false);
            titleView.setText(text);
            // The tab whose id is "#home_page#" never shows a close icon.
            if (tab.getId().equals("#home_page#")) {
                closeView.setClickable(false);
                closeView.setFocusable(false);
                closeView.setVisibility(View.GONE);
            }
            Drawable originalDrawable = activity.getResources().getDrawable(R.drawable.icon_close24);
            Drawable tintDrawable = ViewUtil.tintDrawable(activity, originalDrawable, R.color.c_4cffffff);
            closeView.setImageDrawable(tintDrawable);
        }

        /**
         * Non-home tabs get a close icon linked to the root for left and right key focus. Every
         * selected tab gets a title, a themed background, left-only padding and a dp_20 icon.
         */
        public void select() {
            if (tab.getId().equals("#home_page#")) {
                closeView.setVisibility(View.GONE);
                closeView.setClickable(false);
                closeView.setFocusable(false);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setClickable(true);
                closeView.setFocusable(true);
                rootView.setNextFocusRightId(R.id.main_tab_item_close_iv);
                closeView.setNextFocusLeftId(R.id.main_tab_item_root_rl);
            }
            titleView.setVisibility(View.VISIBLE);
            Drawable bgDrawable = FileExplorerApplication.getInstance().getThemeManager().getThemedDrawable(R.drawable.homepage_currenttab_selector);
            rootView.setBackgroundDrawable(bgDrawable);
            rootView.setPadding(selectedPadding, 0, 0, 0);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = params.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_20);
            iconView.setLayoutParams(params);
            iconView.setSelected(true);
            rootView.setFocusable(true);
        }

        /**
         * Reverses select: hides the title and close icon, clears the background, uses symmetric
         * padding and shrinks the icon to dp_18.
         */
        public void deselect() {
            titleView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            closeView.setClickable(false);
            closeView.setFocusable(false);
            rootView.setBackgroundResource(android.R.color.transparent);
            rootView.setPadding(unselectedPadding, 0, unselectedPadding, 0);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = params.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_18);
            iconView.setLayoutParams(params);
            iconView.setSelected(false);
            // Captured before the root stops being focusable, since making it unfocusable drops
            // its focus.
            final boolean hadFocus = rootView.hasFocus();
            rootView.setFocusable(false);
            // The root is no longer focusable, so if it held focus, focus moves to the icon on a
            // later pass to keep the tab reachable by keys.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    iconView.setFocusable(true);
                    if (hadFocus) {
                        iconView.requestFocus();
                    }
                }
            });
            ViewCompat.setAlpha(iconView, 0.3f);
        }
    }


}
