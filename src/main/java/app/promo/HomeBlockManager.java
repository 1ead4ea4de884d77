/*
 * Builds and maintains the home screen grid of storage cards plus one analysis card. attach() must
 * run first: it records the container, creates one HomeSdcardBlock per storage path with the home
 * path first, and subscribes to path add and remove events. show() splits the blocks into local
 * storages (plus the analysis card) and other storages, lays each group out in two-column rows,
 * binds blocks to cells by index and starts loading sizes. A single StorageInfoLoader, guarded by
 * lock, reads sizes on a background thread and posts each result to the UI thread. Path changes
 * add or remove blocks, cancel the running loader and hide the grid until show() runs again.
 */
package app.promo;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.impl.usb.UsbFsException;
import com.ez.fs.impl.usb.UsbFsUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeBlockManager {
    private FileExplorerActivity activity;
    /**
     * Ordered storage paths with home first, created lazily by getPathList; this order sets the
     * card order in rebuildLists.
     */
    private List<String> pathList = null;
    private HomeAdapter adapter;

    private LinearLayout container;
    /**
     * Row views for mainBlocks; cell j of row i is bound to mainBlocks[i*2+j].
     */
    private List<View> firstRows;
    /**
     * Row views for otherBlocks, indexed the same way as firstRows.
     */
    private List<View> secondRows;
    private List<ExplorerPanel> mainBlocks;
    private List<ExplorerPanel> otherBlocks;
    /**
     * One block per path. addPath skips paths already present, and both the loader and
     * applyStorageInfo look blocks up here.
     */
    private Map<String, ExplorerPanel> blockByPath;
    private OnStorageInfoListener listener;
    private HomeAnalysisBlock analysisBlock;
    /**
     * The running size loader, or null. It is read and written only under lock, and the loader
     * clears it itself when it finishes.
     */
    private StorageInfoLoader loader = null;
    /**
     * Set by hide() so a repeated hide does not clear again; show() resets it.
     */
    private boolean hidden;
    private final Object lock = new Object();

    public HomeBlockManager(FileExplorerActivity ctx, HomeAdapter itemAdapter) {
        activity = ctx;
        adapter = itemAdapter;
        initLists();
    }

    public void attach(LinearLayout container) {
        // Must run before show(), which dereferences container; without it show() fails inside its
        // own catch and nothing is displayed.
        try {
            this.container = container;
            loadPathList();
            registerSdcardListener();
        } catch (Exception e) {
        }
    }

    public void show() {
        try {
            hidden = false;
            container.setVisibility(View.VISIBLE);
            // Order matters: rows are laid out from the freshly split lists, then bound by index
            // into those same lists, and only then are sizes loaded so results can reach bound
            // views.
            rebuildLists();
            layoutRows();
            bindFirstRows();
            bindSecondRows();
            reloadInfo();
        } catch (Exception e) {
        }
    }

    public void hide() {
        if (hidden) {
            return;
        }

        hidden = true;
        // Drops every row view and the adapter's home resources; notifyDataSetChanged then lets
        // the adapter redraw without the grid.
        clear();
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Unlike show(), this does not rebuild rows; if a loader is already running, startLoader
        // keeps it instead of starting a second one.
        startLoader();
        refreshAnalysisBlock();
    }


    public void clear() {
        // Precondition: attach() has set container.
        container.removeAllViews();
        firstRows.clear();
        secondRows.clear();
        adapter.releaseHomeResources();
    }

    /**
     * Only the row lists and the map are created here; mainBlocks and otherBlocks stay null until
     * rebuildLists, and addFirstRows checks for that null.
     */
    private void initLists() {
        firstRows = new ArrayList<View>();
        secondRows = new ArrayList<View>();
        blockByPath = new HashMap<String, ExplorerPanel>();

    }

    private void loadPathList() {
        // storages is the cached pathList itself, so the remove and add reorder it in place.
        // CopyOnWriteArrayList's snapshot iterator lets addPaths loop over it while addPath may
        // append to it.
        List<String> storages = getPathList();
        String home = AppConstants.getHomePath();
        if (storages.remove(home)) {
            storages.add(0, home);
        }
        addPaths(storages);
    }

    /**
     * 获取所有SD卡的路径
     *
     * @return 存储SD卡路径的集合
     */
    private List<String> getPathList() {
        // Queried once; after that the list changes only through addPath and removePath.
        if (pathList == null) {
            pathList = new CopyOnWriteArrayList<>();
            pathList.addAll(queryPathList());
        }
        return pathList;
    }

    private List<String> queryPathList() {
        List<String> storages = PathUtils.getStoragePaths();
        String home = AppConstants.getHomePath();
        // Example: storages [/sdcard1, home, /usb] become [home, /sdcard1, /usb]; if home is
        // absent, remove returns false and the order is kept.
        if (storages.remove(home)) {
            storages.add(0, home);
        }

        return storages;
    }

    private void addPaths(List<String> storages) {
        for (String path : storages) {
            addPath(path);
        }
    }

    private void addPath(final String path) {

        if (activity == null) {
            return;
        }

        // An existing block means a repeated add event, so no duplicate card is created.
        ExplorerPanel block = blockByPath.get(path);
        if (block != null) {
            return;
        }
        final HomeSdcardBlock sdcardBlock = new HomeSdcardBlock(activity);
        String title = PopSettings.getStorageName(path);
        // A USB path with no saved name and a present device gets a loading title and is disabled;
        // applyStorageInfo enables it again once a nonzero total arrives.
        if (TextUtils.isEmpty(title) && PathUtils.isUsbPath(path) && UsbFsUtils.getDevice(path) != null) {
            title = activity.getString(R.string.progress_loading);
            sdcardBlock.setEnabled(false);
        }

        sdcardBlock.setTitle(title);
        sdcardBlock.updateProgress(0, 0);
        sdcardBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks the loader marked as unsupported show a toast instead of opening.
                if (!sdcardBlock.isSupported()) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.usb_type_not_supported), Toast.LENGTH_SHORT);
                    return;
                }

                ActionLogger.getInstance().log("sdcard_pos", "home", true);
                activity.openPath(path);

                StatisticsHelper.reportSdcardClick(activity, path);
            }
        });
        sdcardBlock.setPath(path);

        // pathList must already exist here; every caller obtains it through getPathList first.
        if (!pathList.contains(path)) {
            pathList.add(path);
        }

        blockByPath.put(path, sdcardBlock);
    }


    private void rebuildLists() {
        if (mainBlocks == null) {
            mainBlocks = new ArrayList<ExplorerPanel>();
        } else {
            mainBlocks.clear();
        }

        if (otherBlocks == null) {
            otherBlocks = new ArrayList<ExplorerPanel>();
        } else {
            otherBlocks.clear();
        }


        // block container
        for (String path : pathList) {

            ExplorerPanel block = blockByPath.get(path);
            if (block == null) {
                continue;
            }
            // block container 分离
            if (PathUtils.isLocalPath(path) && !PathUtils.isOtgPath(path)) {
                mainBlocks.add(block);
            } else {
                otherBlocks.add(block);
                if (block instanceof HomeSdcardBlock) {
                    HomeSdcardBlock homeSdcardBlock = (HomeSdcardBlock) block;
                    // An unsupported block stays listed unless it was marked not shown, which
                    // onPathsAdded does for unsupported USB paths when reMaybeUSB is set.
                    if (!homeSdcardBlock.isSupported()) {
                        if (!homeSdcardBlock.isShownInList()) {
                            otherBlocks.remove(block);
                        }
                    }
                }
            }
        }
        // A new analysis card is appended last on each rebuild, replacing the previous one.
        // Example: home plus one SD card plus the analysis card gives 3 main blocks.
        createAnalysisBlock();
    }

    private void createAnalysisBlock() {
        analysisBlock = new HomeAnalysisBlock(activity);
        mainBlocks.add(analysisBlock);
    }


    // 布局前两行
    private void layoutRows() {
        addFirstRows();
        addSecondRows();
    }

    private void addFirstRows() {

        // block container
        if (mainBlocks == null) {
            return;
        }

        // Ceiling of size/2: 3 blocks give 2 rows, and 4 blocks also give 2 rows.
        int numRows;
        if (mainBlocks.size() % 2 == 0) {
            numRows = mainBlocks.size() / 2;
        } else {
            numRows = mainBlocks.size() / 2 + 1;
        }

        for (int i = 0; i < numRows; i++) {

            // Stops if firstRows already holds enough rows, for example when show() runs twice
            // without clear() in between.
            if (firstRows.size() >= numRows) {
                return;
            }

            LinearLayout row;
            row = createAnalysisRow(i, numRows, true);
            firstRows.add(row);

            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The last row gets the larger bottom margin, which separates the first group from
            // what follows.
            if (i == numRows - 1) {
                rowParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            } else {
                rowParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            container.addView(row, rowParams);
        }
    }

    private void addSecondRows() {
        // With no other storages, neither the divider nor any rows are added.
        if (otherBlocks == null || otherBlocks.size() <= 0) {
            return;
        } else {
            //row 数
            int secondNumRows = 0;
            if (otherBlocks.size() % 2 == 0) {
                secondNumRows = otherBlocks.size() / 2;
            } else {
                secondNumRows = otherBlocks.size() / 2 + 1;
            }

            if (secondRows.size() >= secondNumRows) {
                return;
            }

            // add divider
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 1.0f));
            rowParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            View div = createDivider();
            container.addView(div, rowParams);

            for (int i = 0; i < secondNumRows; i++) {
                LinearLayout row;
                // Only the last row passes quotaRelay true with isSmall false, which makes its
                // right-hand cell an invisible placeholder.
                row = createRow(2, (secondNumRows == i + 1) ? true : false, false);
                secondRows.add(row);

                LayoutParams rowParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i == secondNumRows - 1) {
                    rowParams2.bottomMargin = activity.getResources()
                            .getDimensionPixelSize(R.dimen.dp_20);
                } else {
                    rowParams2.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
                container.addView(row, rowParams2);
            }
        }
    }

    /**
     * Only the last row differs. With an even count it has two cells, the right one using the
     * small analysis layout. With an odd count the analysis card fills the row alone at full
     * width. Example: 3 main blocks give row 0 two device cells and row 1 a single analysis cell.
     */
    private LinearLayout createAnalysisRow(int currentPos, int total, boolean needDivider) {
        LinearLayout rowLayout;
        if (total == currentPos + 1) {
            if (mainBlocks.size() % 2 == 0) {
                rowLayout = createRow(2, true, needDivider);
            } else {
                if (needDivider) {
                    rowLayout = new LinearLayout(FileExplorerApplication.getInstance());
                    rowLayout.setGravity(Gravity.LEFT);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutInflater inflater = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance());
                    View itemView;


                    itemView = inflater.inflate(R.layout.block_item_analysis, null);

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
                    params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);

                    rowLayout.addView(itemView, params);

                } else {
                    rowLayout = createRow(2, true, needDivider);
                }
            }
        } else {
            rowLayout = createRow(2, false, false);
        }

        return rowLayout;
    }

    /**
     * Each cell has equal weight, with 10dp outer margins and 5dp inner margins. quotaRelay
     * affects only the last cell: isSmall picks the small analysis layout, otherwise -1 selects an
     * invisible TextView placeholder that keeps the first cell at half width.
     */
    private LinearLayout createRow(int numCols, boolean quotaRelay, boolean isSmall) {
        LinearLayout rowLayout = new LinearLayout(FileExplorerApplication.getInstance());
        rowLayout.setGravity(Gravity.LEFT);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < numCols; i++) {
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i == 0) {
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
            } else {
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            int layoutId = getItemLayoutRes();
            if (quotaRelay) {
                if (i == numCols - 1) {
                    if (isSmall) {
                        layoutId = R.layout.block_item_analysis_small;
                    } else {
                        // add an empty block
                        layoutId = -1;
                    }
                }
            }

            View itemView;
            if (layoutId == -1) {
                itemView = new TextView(FileExplorerApplication.getInstance());
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance()).inflate(layoutId, null);
            }
            rowLayout.addView(itemView, params);

        }

        return rowLayout;
    }

    private void bindFirstRows() {
        if (firstRows == null) {
            return;
        }

        for (int i = 0; i < firstRows.size(); i++) {
            LinearLayout row = (LinearLayout) firstRows.get(i);

            for (int j = 0; j < row.getChildCount(); j++) {
                View itemView = row.getChildAt(j);
                // This relies on layoutRows giving one cell per main block. Example: 3 blocks give
                // cells at indices 0, 1 and 2, with the odd last row holding a single cell.
                mainBlocks.get(i * 2 + j).bindView(itemView);
                itemView.requestFocus();
            }

        }
    }

    private void bindSecondRows() {
        if (secondRows == null) {
            return;
        }

        for (int i = 0; i < secondRows.size(); i++) {
            LinearLayout row = (LinearLayout) secondRows.get(i);

            for (int j = 0; j < row.getChildCount(); j++) {
                View itemView = row.getChildAt(j);

                // hidden placeholder cells are plain TextViews and have no block
                if (!(itemView instanceof TextView)) {
                    otherBlocks.get(i * 2 + j).bindView(itemView);
                }
            }
        }
    }


    private void registerSdcardListener() {
        // 监听SD卡的变化情况
        activity.setOnPathsChangedListener(new OnPathsChangedListener() {

            @Override
            public void onPathsAdded(ArrayList<String> paths, boolean reMaybeUSB) {
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                if (blockByPath == null || activity == null) {
                    return;
                }
                // Ensures pathList exists before addPath appends to it.
                if (pathList == null) {
                    getPathList();
                }

                for (String path : paths) {
                    addPath(path);
                }

                // When the change may involve USB, unsupported USB blocks are marked not shown so
                // the next rebuildLists leaves them out.
                if (reMaybeUSB) {
                    if (blockByPath != null) {
                        for (String path : blockByPath.keySet()) {
                            // action 连接otg，检测otg类型
                            if (PathUtils.isUsbPath(path)) {
                                ExplorerPanel homeSdcardBlock = blockByPath.get(path);
                                if (homeSdcardBlock instanceof HomeSdcardBlock) {
                                    HomeSdcardBlock sdcardBlock = (HomeSdcardBlock) homeSdcardBlock;
                                    if (!sdcardBlock.isSupported()) {
                                        sdcardBlock.setShownInList(false);
                                    }
                                }
                            }
                        }
                    }
                }

                // A running loader holds a copy of the old block set, so it is cancelled; the next
                // show() or refresh() starts a fresh one.
                synchronized (lock) {
                    if (loader != null) {
                        loader.cancel();
                        loader = null;
                    }
                }
                // The grid stays empty until show() rebuilds it from the updated blocks.
                hide();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> paths) {
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                if (blockByPath == null || activity == null) {
                    return;
                }

                if (pathList == null) {
                    getPathList();
                }

                boolean hasUpdate = false;
                for (String path : paths) {
                    if (removePath(path)) {
                        hasUpdate = true;
                    }
                }

                // If none of the paths was known, the loader and the grid are left untouched.
                if (!hasUpdate) {
                    return;
                }

                synchronized (lock) {
                    if (loader != null) {
                        loader.cancel();
                        loader = null;
                    }
                }
                hide();
            }

        });
    }

    /**
     * Returns true if the path was found in either the map or the list.
     */
    private boolean removePath(String path) {
        boolean hasUpdate = false;
        if (blockByPath != null && blockByPath.containsKey(path)) {
            blockByPath.remove(path);
            hasUpdate = true;
        }

        if (pathList != null && pathList.contains(path)) {
            pathList.remove(path);
            hasUpdate = true;
        }

        return hasUpdate;
    }

    /**
     * 获取存储信息
     */
    public void reloadInfo() {
        startLoader();
        refreshAnalysisBlock();
    }

    private void startLoader() {
        synchronized (lock) {
            // Does nothing while a loader is running; the new loader snapshots the map's values
            // when it is constructed.
            if (loader == null) {
                loader = new StorageInfoLoader(this.blockByPath.values());
                BackgroundExecutor.execute(loader);
            }
        }
    }

    //custom 控件刷新调用
    private void applyStorageInfo(StorageInfo storage) {
        String path = storage.path;
        // The cast holds because addPath only puts HomeSdcardBlock values into the map.
        HomeSdcardBlock sdcardBlock = (HomeSdcardBlock) this.blockByPath.get(path);
        if (sdcardBlock == null) {
            return;
        }

        if (PathUtils.isUsbPath(path) && storage.total > 0) {
            sdcardBlock.setEnabled(true);
            String title = PopSettings.getStorageName(path);
            if (TextUtils.isEmpty(title) && PathUtils.isUsbPath(path) && UsbFsUtils.getDevice(path) != null) {
                title = UsbFsUtils.getDevice(path).getDisplayName();
            }
            sdcardBlock.updateTitle(title);
        }
        sdcardBlock.updateProgress(storage.available, storage.total);
        sdcardBlock.updateSizes(storage.available, storage.total);
    }

    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.c_4cffffff));
        return divider;
    }

    private void refreshAnalysisBlock() {
        // Posted to the UI thread and skipped once the activity is finishing; analysisBlock is
        // null until the first rebuildLists.
        StringUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (analysisBlock != null) {
                    analysisBlock.refresh();
                }
            }

        });
    }

    /**
     * Affects only the home storage's card, and does nothing if that card has no block.
     */
    public void setProgressColor(int color) {
        String rootPath = AppConstants.getHomePath();
        HomeSdcardBlock sdcardBlock = (HomeSdcardBlock) this.blockByPath.get(rootPath);
        if (sdcardBlock != null) {
            sdcardBlock.setProgressColor(color);
        }
    }

    /**
     * Reads each block's size in turn on a background thread and posts one UI update per block.
     */
    private class StorageInfoLoader implements Runnable {

        private volatile boolean cancelled = false;
        private ArrayList<ExplorerPanel> blocks;

        public StorageInfoLoader(Collection<ExplorerPanel> blocks) {
            // The copy means path changes made during the run do not change this pass.
            this.blocks = new ArrayList<>(blocks);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                String home = AppConstants.getHomePath();

                int len = this.blocks.size();

                for (int i = 0; i < len; i++) {
                    final String path = ((HomeSdcardBlock) this.blocks.get(i)).getPath();
                    final StorageInfo info = new StorageInfo();
                    info.path = path;
                    if (PathUtils.isUsbPath(path)) {
                        // Stays at zero sizes when the USB query throws any error other than the
                        // unsupported type.
                        long[] otgSize = new long[]{0, 0};
                        try {
                            otgSize = UsbFsUtils.getStorageSize(path);
                        } catch (UsbFsException e) {
                            // action 检测otg类型，显示
                            if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED) {
                                StringUtils.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        HomeSdcardBlock sdcardBlock = (HomeSdcardBlock) blockByPath.get(info.path);
                                        if (sdcardBlock == null) {
                                            return;
                                        }
                                        sdcardBlock.setEnabled(true);
                                        String title = PopSettings.getStorageName(path);
                                        if (TextUtils.isEmpty(title) && PathUtils.isUsbPath(path)
                                                && UsbFsUtils.getDevice(path) != null) {
                                            title = UsbFsUtils.getDevice(path).getDisplayName();
                                        }
                                        sdcardBlock.updateTitle(title);
                                        sdcardBlock.updateProgress(0, 0);
                                        //update connect failed ui
                                        sdcardBlock.setSupported(false);
                                        hide();
                                    }
                                });

                                continue;
                            } else if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL
                                    || e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION) {
                            }
                        }

                        // Index 1 holds the total and index 0 the used amount: {30, 100} gives
                        // available 70 and total 100.
                        info.available = otgSize[1] - otgSize[0];
                        info.total = otgSize[1];
                    } else {
                        long[] est = FileSizeFormatter.getBlockInfo(path);
                        // est is read as block count, unavailable count and block size: {1000,
                        // 400, 4096} gives total 4,096,000 and available 2,457,600.
                        info.total = est[0] * est[2];
                        info.available = (est[0] - est[1]) * est[2];
                    }

                    // Checked after the size read so a cancelled pass posts nothing more; updates
                    // already posted still run.
                    if (cancelled) {
                        return;
                    }

                    // Tells the listener whether this result belongs to the home storage.
                    final boolean current = PathUtils.isSamePath(path, home);

                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyStorageInfo(info);
                            if (listener != null) {
                                listener.onStorageInfo(current, info);
                            }
                            // The analysis card's title follows the red dot that the listener has just set.
                            refreshAnalysisBlock();
                        }
                    });

                }
                // Clears the shared slot only if it still points to this loader, so a newer loader
                // started after a cancel is not dropped.
                synchronized (lock) {
                    if (loader == this) {
                        loader = null;
                    }
                }
            } catch (Exception e) {
                // The exception path clears the slot the same way, so later startLoader calls are
                // not blocked.
                synchronized (lock) {
                    if (loader == this) {
                        loader = null;
                    }
                }
            }
        }
    }

    /**
     * Filled by the loader; for non-USB paths the sizes are block counts times the block size.
     */
    public static class StorageInfo {
        String path;
        public long available;
        public long total;
    }

    /**
     * Called on the UI thread, after the matching card has been updated.
     */
    public interface OnStorageInfoListener {

        /**
         * 当获取到存储信息时的回调
         *
         * @param currentStorage 是否当前存储
         * @param info           存储信息
         */
        void onStorageInfo(boolean currentStorage, StorageInfo info);
    }

    public interface OnPathsChangedListener {

        /**
         * 添加到SD卡列表后的回调
         *
         * @param paths 添加的SD卡路径
         */
        void onPathsAdded(ArrayList<String> paths, boolean reqMaybeUSB);

        /**
         * 删除SD卡列表后的回调
         *
         * @param paths 删除的SD卡路径
         */
        void onPathsRemoved(ArrayList<String> paths);
    }

    /**
     * Each posted result reads this field when it runs, so the listener can be set or replaced at
     * any time.
     */
    public void setListener(OnStorageInfoListener listener) {
        this.listener = listener;
    }

    private int getItemLayoutRes() {
        return R.layout.block_item_device;

    }


}
