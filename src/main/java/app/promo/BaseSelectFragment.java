/*
 * Shared base for the file-transfer selection tabs: it inflates one layout, finds the list, fast
 * scroller, address bar, loading and empty views, then has a subclass build the adapter in
 * setupAdapter. Selection calls are forwarded to that adapter with null checks, so they do nothing
 * before it exists. The adapter receives a RefreshHandler, and a message with what 0 reaches
 * onDataRefreshed on the main thread, which hides loading, updates the address bar and reports to
 * the host through SelectListener. An adapter observer shows or hides the empty view whenever the
 * data set changes.
 */
package app.promo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.fs.FileEntry4;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class BaseSelectFragment extends Fragment implements FileListAdapter.ItemClickListener {
    /**
     * Set in onAttach from the host context; it stays null when the host does not implement
     * SelectListener, so each use checks it first.
     */
    protected SelectListener selectListener;

    protected FileListAdapter adapter;
    protected RecyclerView recyclerView;

    protected RefreshHandler refreshHandler;

    protected View loadingView;
    protected ProgressBar loadingProgressBar;
    protected TextView loadingText;

    protected View addressBarScrollView;
    protected AdvancedAddressBar addressBar;
    protected View addressBarDivider;
    protected View emptyView;
    protected TextView emptyText;
    protected ImageView emptyImage;

    protected VerticalRecyclerViewFastScroller fastScroller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.file_transfer_select_file_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be looked up before setupAddressBar and setupAdapter, which both use the
        // fields that initViews fills.
        initViews(getView());
        setupAddressBar();

        // The handler is created before the adapter so that the subclass can pass it into the
        // adapter's constructor.
        refreshHandler = new RefreshHandler(this);
        setupAdapter(savedInstanceState, refreshHandler);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // True only when the loading view exists and is not visible. A zero-item list
                    // therefore shows the empty view only after loading has ended; while the
                    // loading view is visible, or if it is absent, the empty view is hidden.
                    boolean loading = loadingView != null && loadingView.getVisibility() != View.VISIBLE;
                    if (adapter.getItemCount() == 0 && loading) {
                        showEmpty();
                    } else {
                        hideEmpty();
                    }
                }
            });
        }



    }

    /**
     * setupFastScroller needs recyclerView to be found first; if the layout has no fast scroller,
     * that step is skipped.
     */
    protected void initViews(View root) {
        initLoadingViews(root);
        recyclerView = (RecyclerView) root.findViewById(R.id.transfer_select_recycler_view);

        fastScroller = (VerticalRecyclerViewFastScroller) root.findViewById(R.id.transfer_select_fast_scroller);
        setupFastScroller(recyclerView, fastScroller);

        addressBarScrollView = root.findViewById(R.id.transfer_select_address_bar_parent_scrollview);
        addressBar = (AdvancedAddressBar) root.findViewById(R.id.transfer_select_address_bar);
        addressBarDivider = root.findViewById(R.id.transfer_select_address_bar_top_divider);

        initEmptyViews(root);
    }


    /**
     * Returns early for a null root; otherwise it expects the loading text view to exist, since
     * setText is called on it without a check.
     */
    protected void initLoadingViews(View root) {
        if (root == null) {
            return;
        }
        loadingView = root.findViewById(R.id.view_select_loading_view);
        loadingProgressBar = (ProgressBar) root.findViewById(R.id.view_select_loading_pb);
        loadingText = (TextView) root.findViewById(R.id.view_select_loading_tv);
        loadingText.setText(getString(R.string.progress_loading));
    }

    @Override
    public void onAttach(Context context) {
        // If the host does not implement SelectListener, the cast throws; the exception is printed
        // and the listener stays null.
        try {
            selectListener = (SelectListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, its list is reloaded and any selection is cleared;
        // reload tolerates an adapter that has not been created yet.
        if (isVisibleToUser) {
            reload();
        }
    }

    protected void setupFastScroller(RecyclerView recyclerView, VerticalRecyclerViewFastScroller fastScroller) {
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            // Below API level 14 the custom scroller is hidden and the platform scrollbar is used.
            // Otherwise the scroller follows the list's scroll events, starts invisible and
            // replaces the platform scrollbar.
            if (Build.VERSION.SDK_INT < 14) {
                fastScroller.setVisibility(View.GONE);
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                recyclerView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * The first press leaves search mode; a later press clears a non-empty selection. It returns
     * false, leaving back to the host, only when neither applies or there is no adapter.
     */
    public boolean handleBackPressed() {
        if (adapter == null) return false;
        if (adapter.isSearchMode()) {
            adapter.exitSearch();
            return true;
        } else if (getSelectedCount() > 0) {
            clearSelection();
            return true;
        }
        return false;
    }

    /**
     * Clearing after reload resets the selection for the new listing; clearSelection also redraws
     * all items.
     */
    public void reload() {
        if (adapter != null)
            adapter.reload();
        clearSelection();
    }

    /**
     * ///////////////////////////select///////////////////////////
     */
    public void selectAll() {
        // Each bulk selection change is followed by notifyDataSetChanged so that every visible
        // checkbox is rebound.
        if (adapter != null) {
            adapter.selectAll();
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public void invertSelection() {
        if (adapter != null) {
            adapter.invertSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasSelectedItems() {
        if (adapter != null)
            return adapter.hasSelection();
        return false;
    }

    //get item totalCount
    public int getItemCount() {
        if (adapter != null)
            return adapter.getItemCount();
        return 0;
    }

    public List<FileEntry4> getSelectedFiles() {
        if (adapter != null) {
            return adapter.getSelectedFiles();
        }
        // Without an adapter, an immutable empty list is returned rather than null.
        return Collections.emptyList();
    }

    public int getSelectedCount() {
        if (adapter != null) {
            return adapter.getSelectedCount();
        }
        return 0;
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    /**
     * ///////////////////////////loading///////////////////////////
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * ///////////////////////////Item Click///////////////////////////
     */
    @Override
    public void onItemClick(View view, int position) {
        // Redraws only the tapped row so that a changed checked state becomes visible; subclasses
        // call this before their own handling.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Called through RefreshHandler when new data is signalled, and it assumes a non-null adapter.
     * onRefreshDone is skipped while searching, so only the refresh of a normal listing is
     * reported to the host.
     */
    protected void onDataRefreshed() {
        updateAddressPath();
        hideLoading();
        adapter.notifyDataSetChanged();
        if (selectListener != null && !adapter.isSearchMode()) {
            selectListener.onRefreshDone();
        }
    }

    protected void showAddressBar() {
        addressBarDivider.setVisibility(View.VISIBLE);
        addressBarScrollView.setVisibility(View.VISIBLE);
    }

    protected void hideAddressBar() {
        addressBarDivider.setVisibility(View.GONE);
        addressBarScrollView.setVisibility(View.GONE);
    }

    protected void setupAddressBar() {
        AddressBarStyle style = new AddressBarStyle();
        // The address bar gets a transparent background, a pressed background, a gray arrow and
        // plain text with no padding; textColor receives a color resource id, not a resolved
        // color.
        style.background = getActivity().getResources().getDrawable(R.color.transparent);
        style.pressedBackground = getActivity().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColor = R.color.c_66000000;
        style.boldText = false;
        style.textPadding = 0;
        style.arrow = getActivity().getResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(style);
        addressBar.setIsBroadMode(true);
        final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) addressBarScrollView;
        // Posting delays the scroll until the current main-thread work, including layout, has
        // finished, so the measured scroll view can move to its right end.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    protected void updateAddressPath() {
        if (adapter != null) {
            // In this class the bar is visible only during search and is labelled with the search
            // window name; otherwise it is hidden.
            if (adapter.isSearchMode()) {
                addressBar.setDisplayPaths(getString(R.string.window_name_search));
                showAddressBar();
            } else {
                hideAddressBar();
            }
        }

    }

    protected void initEmptyViews(View root) {
        emptyView = root.findViewById(android.R.id.empty);
        emptyImage = (ImageView) root.findViewById(R.id.content_empty_iv);
        emptyText = (TextView) root.findViewById(R.id.content_empty_tv);
        // Like initLoadingViews, this expects the empty text view to exist in the layout.
        emptyText.setTextColor(getResources().getColor(R.color.c_66000000));
    }

    protected void showEmpty() {
        // Text and image are read from the overridable getters on every call, so subclasses only
        // need to supply different resource ids.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getEmptyTextRes());
            emptyImage.setImageResource(getEmptyImageRes());
        }
    }

    protected void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    abstract protected void setupAdapter(Bundle savedInstanceState, RefreshHandler refreshHandler);

    protected GridLayoutManager createGridLayoutManager() {
        // Four columns; the app, document and image tabs use this grid.
        return new FeaturedGridViewWrapper.EsGridLayoutManager(getActivity(), 4);
    }

    /**
     * ///////////////////////////Empty Res///////////////////////////
     */
    protected int getEmptyTextRes() {
        return R.string.folder_empty;
    }

    protected int getEmptyImageRes() {
        return R.drawable.none_folder;
    }

    /**
     * Implemented by the hosting activity and captured in onAttach.
     */
    public interface SelectListener {
        //action trigger by fragment
        void onActionRequested(int action);

        void onRefreshDone();
    }

    /**
     * Holds the fragment through a weak reference, so a queued message does not keep a destroyed
     * fragment alive.
     */
    public static class RefreshHandler extends Handler {
        private WeakReference<BaseSelectFragment> activityRef;

        public RefreshHandler(BaseSelectFragment activity) {
            activityRef = new WeakReference<BaseSelectFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseSelectFragment fragment = activityRef.get();
            // Messages are dropped once the fragment has been collected, has no activity, or its
            // activity is finishing, so onDataRefreshed is not reached for a closing screen.
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            // Only what == 0 triggers a refresh; other message codes are ignored.
            if (msg.what == 0) {
                fragment.onDataRefreshed();
            }
        }
    }

}
