package com.ez.explorer.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.navigation.TabIndicatorView;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.explorer.view.FileGridPage;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePickerDialog extends ImageChooserDialog {

    protected List<FileEntry4> selectedItems = new LinkedList<FileEntry4>();

    private FileGridPage netGrid;
    private View netContainer;
    private View toolSwitcher;
    private RealViewSwitcher viewSwitcher;
    private TabIndicatorView tabIndicator;
    View localTab;
    View netTab;
    private boolean netEnabled = true;

    protected boolean needsReload;

    /**
     * Shared by both grids. getCurrentGrid resolves the tapped position against whichever screen
     * is showing.
     */
    private FeaturedGridViewWrapper.OnItemClickListener itemClickListener = new FeaturedGridViewWrapper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, View view, int position) {
            FileEntry4 entry = getCurrentGrid().getItem(position);
            if (entry.getType().isDirectory()) {
                getCurrentGrid().openFolder(entry);
                return;
            }
            List<FileEntry4> selected = new ArrayList<FileEntry4>();
            selected.add(entry);
            listener.onImagesSelected(selected);
            dismiss();
        }
    };

    /**
     * toolSwitcher is found after super has inflated the picker layout. Removing screen 1 leaves
     * only the local grid.
     */
    public ImagePickerDialog(Activity activity, ImageSelectionListener listener, boolean bNetEnable) {
        super(activity, listener);

        netEnabled = bNetEnable;
        toolSwitcher = findViewById(R.id.tool_switcher);
        toolSwitcher.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.disk_analyse_content_right_bg02));
        if (bNetEnable) {
            initNetGrid();
        } else {
            toolSwitcher.setVisibility(View.GONE);
            viewSwitcher.removeViewAt(1);
        }
        // Replaces the folder-opening listener that initLocalGrid installed. A tap on a file of the
        // local grid therefore returns that entry; a folder still opens.
        localGrid.setOnItemClickListener(itemClickListener);
        View multiChoiceView = localGrid.getMultiChoiceView();
        if (null != multiChoiceView)
            multiChoiceView.setVisibility(View.GONE);
        setSingleButton(this.getString(R.string.confirm_cancel), null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != netGrid)
            netGrid.release();
    }

    /**
     * Like the local grid, it forces two columns. Loaded items are filtered before they reach the
     * adapter.
     */
    private void initNetGrid() {
        if (netGrid == null) {
            netGrid = new FileGridPage(activity, null, null, true) {

                @Override
                protected int getFolderItemLayout() {
                    return R.layout.grid_view_image_folder_item;
                }

                @Override
                protected int getFileItemLayout() {
                    return R.layout.grid_view_image_file_item;
                }

                @Override
                public void setViewMode(int mode) {
                    viewMode = mode;
                    gridLayoutManager.setSpanCount(2);
                }

                @Override
                public void onItemsLoaded(List list) {
                    // The entries to hide are collected first and removed afterwards, so the list
                    // is not changed while it is being iterated. An offline remote device or an
                    // unavailable cache hides an entry.
                    List<FileEntry4> extra = new ArrayList<FileEntry4>();
                    for (FileEntry4 e: (List<FileEntry4>) list) {
                        // Hide entries that cannot be browsed right now
                        if (PathUtils.isRemoteDevicePath(e.getPath()) && PathUtils.isOffline(e.getPath())) {
                            extra.add(e);
                            continue;
                        }
                        if (PathUtils.isPcsPath(e.getPath()) && !PcsCache.getInstance().isAvailable()) {
                            extra.add(e);
                        }
                    }
                    list.removeAll(extra);

                    // The header, when present, is added ahead of the filtered items.
                    if (null != headerItem)
                        adapter.add(headerItem);

                    adapter.add(list);
                }
            };
            ((ViewGroup) netContainer).addView(netGrid.getContentView());
            netGrid.setTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_content_text));
            netGrid.setViewMode(11);
            netGrid.setOnItemClickListener(itemClickListener);
            netGrid.setOnPathChangedListener(pathListener);

            // Load the root after the dialog has been shown
            netGrid.getContentView().post(new Runnable() {
                @Override
                public void run() {
                    netGrid.browseTo("SP://");
                }
            });

            View multiChoiceView = netGrid.getMultiChoiceView();
            if (null != multiChoiceView)
                multiChoiceView.setVisibility(View.GONE);
        }
    }

    /**
     * Screen 0 is the local grid and any other screen is the network grid.
     */
    @Override
    protected FileGridPage getCurrentGrid() {
        if (viewSwitcher.getCurrentScreen() == 0)
            return localGrid;
        return netGrid;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        netContainer = (ViewGroup) findViewById(R.id.gridview_files_net);

        viewSwitcher = (RealViewSwitcher) findViewById(R.id.content_main);
        // With swiping off, the tabs are the only way to change screens. onScreenScrolled keeps
        // the indicator under the moving screen.
        viewSwitcher.setSwipeEnabled(false);
        tabIndicator = (TabIndicatorView) findViewById(R.id.indicatorView);
        viewSwitcher.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int i) {

            }

            @Override
            public void onScreenScrolled(int i, float v) {
                tabIndicator.setScrollPosition(i, v);
            }

            @Override
            public void onSwitchStarted(int i) {

            }

            @Override
            public void onSwitchFinished(int i) {

            }

            @Override
            public void onScreenSelected(int i) {

            }
        });
        initLocalTab();
        initNetTab();
        // The indicator starts on the local tab.
        tabIndicator.setScrollPosition(0, 0);
    }

    private void initLocalTab(){
        localTab = findViewById(R.id.tool_local);
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewSwitcher.getCurrentScreen() == 1) {
                    viewSwitcher.snapToScreen(0);
                }
            }
        });
    }

    private void initNetTab(){
        netTab = findViewById(R.id.tool_net);
        netTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewSwitcher.getCurrentScreen() == 0) {
                    viewSwitcher.snapToScreen(1);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_picker;
    }

    /**
     * Refreshes only after the dialog has shown and clears the flag, so each setNeedsReload(true)
     * causes one refresh. netGrid is refreshed only when it was created.
     */
    @Override
    public void show() {
        super.show();
        if(needsReload){
            localGrid.refresh();
            if(netEnabled)
                netGrid.refresh();
            needsReload = false;
        }
    }

    public void setNeedsReload(boolean needsReload){
        this.needsReload = needsReload;
    }

    /**
     * netGrid exists only when the network is enabled, hence the early return.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!netEnabled) return;
        netGrid.setViewMode(11);
        netGrid.reload(false);
    }

    public boolean getNetEnabled(){
        return netEnabled;
    }

}
