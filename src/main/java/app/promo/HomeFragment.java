/*
 * The home page: a RecyclerView shows the header adapter, while a LogListController manages a log
 * feed on the same view. initViews builds both, wires a toggle listener that saves the
 * show_home_log setting and refreshes, and wires a load listener that reports load time and scroll
 * statistics. refresh, onResume and onBrowse pass work on to the controller and the adapter's
 * resumeLogCard. onDestroy releases the adapter's listeners, the feed adapter and the controller.
 * The page path is the fixed marker "#home_page#".
 */
package app.promo;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ez.explorer.biz.cards.cardfactory.CardFeedAdapter;
import com.ez.explorer.biz.cards.cardfactory.CardFeedLoader;
import com.ez.explorer.biz.cards.cardfactory.CmsCardChangeListener;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.log.LogListController;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;
import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BasePage {
    /**
     * The same RecyclerView is handed to both the adapter and the log controller when they are
     * created.
     */
    private RecyclerView contentView;
    private LogListController logList;
    /**
     * Starts true and is changed only through setActive.
     */
    private boolean active = true;
    private HomeAdapter homeAdapter;

    public HomeFragment(Activity activity, PageContext pageContext, BasePage.PageListener listener) {
        super(activity, pageContext, listener);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        this.contentView = ((RecyclerView) findView(R.id.homePageContentView));
        // Preloads the feed only when the log is enabled; the setting defaults to true when unset.
        if (AppSettings.getInstance().getBoolean("show_home_log", true)) {
            CardFeedLoader.getInstance().preload("home_page_feed");
        }
        // The activity is passed as the adapter's context, and HomeAdapter casts it to
        // FileExplorerActivity, so this page needs that host.
        this.homeAdapter = new HomeAdapter(this.activity, this.contentView);
        contentView.setAdapter(this.homeAdapter);

        this.homeAdapter.setLogListener(new LogHeaderView.ToggleListener() {
            @Override
            public void onToggle(boolean show) {
                if (show) {
                    Toast.makeText(HomeFragment.this.activity, HomeFragment.this.getString(R.string.home_log_show_toast_notice), Toast.LENGTH_SHORT).show();
                }
                AppSettings.getInstance().putBoolean("show_home_log", show);

                refresh(true);
            }
        });
        this.logList = new LogListController(this.activity, this.contentView);
        this.logList.setLoadListener(new LogListController.LoadListener() {
            // Set at each load start, so onLoadFinished measures from the most recent start.
            long startTime;

            @Override
            public void onLoadStart(boolean refresh) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadFinished(int fileCount, int entryCount) {
                HomeFragment.this.onContentLoaded();

                long l = System.currentTimeMillis();
                // Whole seconds, truncated: a load of 2,900 ms is reported as 2.
                StatisticsHelper.reportDuration(HomeFragment.this.getPageTag(), (l - this.startTime) / 1000L);
                // The scroll statistic is reported only when at least one file was loaded.
                if (fileCount > 0) {
                    StatisticsHelper.reportScroll(HomeFragment.this.getPageTag());
                }
                ActionLogger.getInstance().log("log_pos", "home_scroll", true);
            }
        });
        this.logList.setCardChangeListener(new CmsCardChangeListener() {
        });
        this.logList.loadFeed("home_page_feed", true);

        StatisticsHelper.startPage(this.activity);
        StatisticsHelper.setPageName("home");
        contentView.setOnScrollListener(new ScrollStateListener() {
            @Override
            void onScrolledIdle() {
            }
        });
    }

    @Override
    protected void onBrowse(FileEntry4 file4, TypedMap args) {
        // Forces a reload of the feed, then reports the page as loaded when a page listener is
        // set.
        this.logList.refresh(true);
        if (this.pageListener != null)
            this.pageListener.onPageLoaded(this, true);
    }

    @Override
    public void refresh(boolean forceReload) {
        // The null checks cover calls made before initViews has created the controller and the
        // adapter.
        if (this.logList != null)
            this.logList.refresh(forceReload);
        if (this.homeAdapter != null)
            this.homeAdapter.resumeLogCard();
    }

    @Override
    public void notifyDataChanged() {
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The adapter releases its classify helper and purchase listener before the base teardown
        // runs; afterwards the feed adapter is released if it is a CardFeedAdapter, and the
        // controller is destroyed.
        if (this.homeAdapter != null) {
            this.homeAdapter.releaseHomeResources();
        }
        super.onDestroy();
        if (this.logList != null) {
            RecyclerView.Adapter adapter = this.logList.getAdapter();
            if ((adapter != null) && ((adapter instanceof CardFeedAdapter))) {
                ((CardFeedAdapter) adapter).release();
            }
            this.logList.destroy();
        }

        if (this.homeAdapter != null)
            this.homeAdapter.releaseHomeResources();
    }

    public FileEntry4 getCurrentPath() {
        // Created on the first call and returned unchanged after that.
        if (this.currentEntry == null)
            this.currentEntry = new FileLocation("#home_page#");
        return this.currentEntry;
    }

    @Override
    public void setContentTouchListener(View.OnTouchListener listener) {
        this.contentView.setOnTouchListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.homeAdapter != null)
            this.homeAdapter.resumeLogCard();
        StatisticsHelper.startPage(this.activity);
        StatisticsHelper.setPageName("home");
    }

    @Override
    public void onVisibilityChanged(boolean focus) {
        super.onVisibilityChanged(focus);
        // Pauses the feed only when the page loses visibility; regaining it does nothing here.
        if (!focus)
            this.logList.pause();
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    @Override
    public String getPagePath() {
        return "#home_page#";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page;
    }

    @Override
    public List<FileEntry4> getFileList() {
        // Returns a new list, so callers can change it without changing the controller's list.
        return new ArrayList(this.logList.getFiles());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change.
        this.homeAdapter.notifyDataSetChanged();
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);

        // Only losing focus clears the host's home-focus flag; gaining focus leaves it unchanged.
        if (!focus) {
            Activity hostActivity = this.getActivity();
            if ((hostActivity != null) && ((hostActivity instanceof FileExplorerActivity)))
                ((FileExplorerActivity) hostActivity).setHomeFocused(false);
        }
    }

    /**
     * 向下滚动后停止时回调 onScrolledIdle
     */
    abstract class ScrollStateListener extends RecyclerView.OnScrollListener {
        /**
         * The vertical delta of the most recent scroll event; a positive value means the content
         * moved downward.
         */
        private int lastDy;

        ScrollStateListener() {
        }

        abstract void onScrolledIdle();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            this.lastDy = dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle state, so the hook fires when scrolling stops and the last
            // movement had a positive dy; stopping after an upward scroll does not fire it.
            if ((newState == 0) && (lastDy > 0))
                onScrolledIdle();
        }
    }
}
