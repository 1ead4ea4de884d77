/*
 * Shows how much space the files under a storage path take, one directory level at a time, and
 * keeps running totals per file category for the whole volume. Navigation starts in navigateTo or
 * a list click, which sets currentDir and calls reload; a background thread then scans the
 * directory's children into scanResult and posts CMD_SCAN_FINISH to uiHandler. commitScan, run
 * straight from that message or from the progress dialog's dismiss listener, swaps scanResult into
 * currentStats, updates pathStack and rebuilds the adapter. scanStartTime is nonzero while a scan
 * runs and blocks further navigation. Deletions subtract the deleted stats from every open
 * ancestor in pathStack and from the volume totals.
 */
package com.ez.explorer.pop.app.diskusage;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.view.utils.FileOpener;
import com.ez.explorer.ui.adapter.DiskUsageAdapter;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.explorer.view.PathFilter;
import com.ez.explorer.widget.AnalysisProgressDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;
import com.ez.fs.util.DirStats;
import com.ez.fs.util.FileSizeFormatter;
import com.ez.fs.util.SizedFileStats;

import app.promo.DensityUtils;
import app.promo.FileTask;
import app.promo.PageContext;
import app.promo.SceneHost;
import app.promo.TaskStatusListener;
import app.promo.UiHost;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DiskUsagePage extends BasePage {

    private static final String rootPath = AppConstants.getDefaultPath();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Bytes in use on the volume: filled from the storage stats in updateStorageLabels(true), then
     * lowered or raised as deleteItems and CMD_DELETE_FAILED adjust the totals.
     */
    private long usedBytes;
    /**
     * Running total of block-rounded file lengths seen by sizeListener during the current scan,
     * used as the progress dialog's progress value; reset to 0 before each scan.
     */
    private long scannedBytes;
    private DiskUsageAdapter adapter;
    private long totalBytes;
    /**
     * Storage block size taken from the volume stats; sizeListener rounds each file length up to a
     * multiple of it.
     */
    private long blockSize;
    private RecyclerView recyclerView;
    /**
     * Per-category totals for the volume (firstSize/firstCount through sixthSize/sixthCount),
     * reset in navigateTo and filled only by the first scan after it, through
     * accumulateScanResult.
     */
    private long totalFirstSize;
    private long totalFirstCount;
    private long totalSecondSize;
    private long totalSecondCount;
    private long totalThirdSize;
    private long totalThirdCount;
    private long totalFourthSize;
    private long totalFourthCount;
    private long totalFifthSize;
    private long totalFifthCount;
    private long totalSixthSize;
    private long totalSixthCount;

    private FeaturedGridViewWrapper.OnItemSelectListener itemSelectListener;
    private FeaturedGridViewWrapper.OnItemClickListener itemClickListener;
    private LinearLayoutManager layoutManager;

    @Override
    public FileEntry4 getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Replaces the base page's body with the result layout for the current theme, then wires the
     * RecyclerView; the night-mode decoration has no top gap, the day-mode one has both gaps.
     */
    public DiskUsagePage(Activity activity, PageContext pageContext, BasePage.PageListener pageListener) {
        super(activity, pageContext, pageListener);
        ViewGroup rootLayout = (ViewGroup) bodyView.getParent();
        rootLayout.removeAllViews();
        String path = null;
        SpacingDecoration decoration;
        if (ThemeManager.getInstance().isNightMode()) {
            rootLayout.addView(inflater.inflate(R.layout.mtd_diskusage_body_result, null));
            decoration = new SpacingDecoration(false, true);
        } else {
            rootLayout.addView(inflater.inflate(R.layout.diskusage_body_result, null));
            decoration = new SpacingDecoration(true, true);
        }

        recyclerView = (RecyclerView) findView(R.id.listview_diskusage);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        currentPath = StringUtils.isEmpty((CharSequence) null) ? rootPath : path;
        setupListeners();
    }

    @Override
    public void setItemSelectListener(FeaturedGridViewWrapper.OnItemSelectListener onItemSelectListener) {
        itemSelectListener = onItemSelectListener;
        if (adapter != null) {
            adapter.setOnItemLongClickListener(onItemSelectListener);
        }

    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onPause() {
    }

    /**
     * Returns a new FileItem around currentDir each call, or null before any directory is set.
     */
    @Override
    public FileEntry4 getCurrentDirItem() {
        if (currentDir != null) {
            return new FileItem(currentDir);
        }

        return null;
    }

    /**
     * Prefers the directory being shown or scanned over the root path chosen in navigateTo.
     */
    public String getCurrentPath() {
        if (currentDir != null) {
            return "" + currentDir.getAbsolutePath();
        }
        return "" + currentPath;

    }

    @Override
    public int getItemCount() {
        if (adapter == null) {
            return 0;
        }

        return adapter.getItemCount();
    }


    /**
     * Ignores path changes until onLoad has set loaded, so early calls do not start a scan before
     * the page is shown.
     */
    @Override
    public void onPathChange(String path, TypedMap typedMap) {
        if (loaded) {
            navigateTo(path);
        }
    }

    @Override
    public void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * While the progress dialog is visible, back cancels the scan and keeps the current directory
     * instead of going up.
     */
    @Override
    public FileEntry4 getBackTarget() {
        if (isProgressShowing()) {
            cancelScan();
            return getCurrentDirItem();
        }

        return navigateUp();
    }

    @Override
    public void reload() {
        refresh(false);
    }

    /**
     * Out-of-range indexes and a missing adapter give null rather than an exception; each call
     * wraps the adapter's File in a new FileItem.
     */
    public FileEntry4 getItemAt(int i) {
        if (adapter == null || i < 0 || i >= adapter.getItemCount()) {
            return null;
        }
        return new FileItem((File) adapter.getItem(i));
    }

    /**
     * Leaving selection mode clears every selection through toggleSelection(-2); entering it only
     * refreshes the list.
     */
    @Override
    public void setSelectionMode(boolean flag) {
        selectionMode = flag;
        if (!selectionMode) {
            toggleSelection(-2);
        } else {
            notifyListChanged();
        }

        if (adapter != null) {
            adapter.setMultiSelect(flag);
        }
    }

    @Override
    public void onSelectionChanged(int i) {
    }

    /**
     * selectType -1 selects every row, -2 clears, -4 fills the range from getSelectionRange, and
     * any valid index toggles that one row; other values change nothing but still refresh the
     * adapter. selectedItems is keyed by list position.
     */
    @Override
    public void toggleSelection(int selectType) {
        int oldSize;
        try {
            if (adapter == null) {
                return;
            }

            oldSize = selectedItems.size();
            int count = adapter.getItemCount();
            if (selectType == -1) {
                selectedItems.clear();
                for (int m = 0; m < count; m++) {
                    selectedItems.put(m, getItemAt(m));
                }

            } else if (selectType == -2) {
                clearSelection();
            } else if (selectType == -4) {
                int[] range = getSelectionRange();
                if (range != null) {
                    selectedItems.clear();
                    for (int p = range[0]; p <= range[1]; p++) {
                        selectedItems.put(p, getItemAt(p));
                    }
                }
            } else if (selectType >= 0 && selectType < count) {
                if (!selectedItems.containsKey(selectType)) {
                    selectedItems.put(selectType, getItemAt(selectType));
                } else {
                    // Integer.valueOf makes this a remove by key object; the listener below fires
                    // only when the number of selected items changed, so toggling one row always
                    // notifies.
                    selectedItems.remove(Integer.valueOf(selectType));
                }
            }

            adapter.setSelectedPositions(new ArrayList(selectedItems.keySet()));
            notifyListChanged();
            if (selectionListener != null && oldSize != selectedItems.size()) {
                selectionListener.onChanged(getSelectedItems());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public List<FileEntry4> getSelectedFiles() {
        return getSelectedItems();
    }

    @Override
    public List<FileEntry4> getChildItems() {
        File[] childFiles = currentStats.listFiles();
        List<FileEntry4> childItems = new ArrayList<>();
        for (int i = 0; i < childFiles.length; i++) {
            childItems.add(new FileItem(childFiles[i]));
        }

        return childItems;
    }

    /**
     * Returns null while a scan runs or when targetDir is already the root path in currentPath.
     * Otherwise it moves currentDir to the parent, sizes the progress dialog from the parent's
     * stats (second from the top of pathStack) or from usedBytes when the parent is the root, and
     * rescans.
     */
    @Override
    public FileEntry4 navigateUp() {

        try {
            if (scanStartTime != 0L)
                return null;

            if (!PathUtils.isSamePath(currentPath, targetDir.getPath())) {
                // Tells commitScan to pop pathStack and restore the saved scroll position instead
                // of pushing.
                navigatingUp = true;
                currentDir = targetDir.getParentFile();
                if (pathListener != null)
                    pathListener.onPathChanged("" + currentDir.getAbsolutePath(), false);
                DirStats parentStats = null;
                if (pathStack.size() > 1)
                    parentStats = pathStack.get(pathStack.size() - 2);

                scannedBytes = 0;
                if (progressDialog == null)
                    progressDialog = createProgressDialog();
                if (progressDialog != null) {
                    progressDialog.reset();
                    progressDialog.setMax(parentStats == null ? usedBytes : parentStats.getSize());
                    progressDialog.setMessage(getString(R.string.msg_counting_file_size));
                    progressDialog.setProgress(scannedBytes);
                }
                reload();
                return new DiskUsagePage.FileItem(currentDir);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Subtracts every counter of s2 from s1, field by field; addStats below is its exact inverse,
     * so both must list the same fields.
     */
    private void subtractStats(DirStats s1, DirStats s2) {
        s1.totalSize -= s2.totalSize;
        s1.totalCount -= s2.totalCount;
        s1.folderCount -= s2.folderCount;
        s1.firstSize -= s2.firstSize;
        s1.firstCount -= s2.firstCount;
        s1.secondSize -= s2.secondSize;
        s1.secondCount -= s2.secondCount;
        s1.thirdSize -= s2.thirdSize;
        s1.thirdCount -= s2.thirdCount;
        s1.fourthSize -= s2.fourthSize;
        s1.fourthCount -= s2.fourthCount;
        s1.fifthSize -= s2.fifthSize;
        s1.fifthCount -= s2.fifthCount;
        s1.sixthSize -= s2.sixthSize;
        s1.sixthCount -= s2.sixthCount;
    }

    /**
     * Removes a deleted entry's stats from every directory on pathStack, since each one contains
     * it, and from the volume totals. Example: deleting a 10 MB file three levels down lowers all
     * three stacked DirStats and usedBytes by 10 MB.
     */
    private void subtractFromAll(DirStats s) {
        int i = 0;
        int size = pathStack.size();
        while (i < size) {
            subtractStats(pathStack.get(i), s);
            ++i;
        }

        usedBytes -= s.totalSize;
        totalFirstSize -= s.firstSize;
        totalFirstCount -= s.firstCount;
        totalSecondSize -= s.secondSize;
        totalSecondCount -= s.secondCount;
        totalThirdSize -= s.thirdSize;
        totalThirdCount -= s.thirdCount;
        totalFourthSize -= s.fourthSize;
        totalFourthCount -= s.fourthCount;
        totalFifthSize -= s.fifthSize;
        totalFifthCount -= s.fifthCount;
        totalSixthSize -= s.sixthSize;
        totalSixthCount -= s.sixthCount;
    }


    private void addStats(DirStats s1, DirStats s2) {
        s1.totalSize += s2.totalSize;
        s1.totalCount += s2.totalCount;
        s1.folderCount += s2.folderCount;
        s1.firstSize += s2.firstSize;
        s1.firstCount += s2.firstCount;
        s1.secondSize += s2.secondSize;
        s1.secondCount += s2.secondCount;
        s1.thirdSize += s2.thirdSize;
        s1.thirdCount += s2.thirdCount;
        s1.fourthSize += s2.fourthSize;
        s1.fourthCount += s2.fourthCount;
        s1.fifthSize += s2.fifthSize;
        s1.fifthCount += s2.fifthCount;
        s1.sixthSize += s2.sixthSize;
        s1.sixthCount += s2.sixthCount;
    }

    /**
     * Mirror of subtractFromAll, used when a file that failed to delete is counted again.
     */
    private void addToAll(DirStats s) {
        int i = 0;
        int size = pathStack.size();
        while (i < size) {
            addStats(pathStack.get(i), s);
            i++;
        }
        usedBytes += s.totalSize;
        totalFirstSize += s.firstSize;
        totalFirstCount += s.firstCount;
        totalSecondSize += s.secondSize;
        totalSecondCount += s.secondCount;
        totalThirdSize += s.thirdSize;
        totalThirdCount += s.thirdCount;
        totalFourthSize += s.fourthSize;
        totalFourthCount += s.fourthCount;
        totalFifthSize += s.fifthSize;
        totalFifthCount += s.fifthCount;
        totalSixthSize += s.sixthSize;
        totalSixthCount += s.sixthCount;
    }


    /**
     * Stats for the directory now shown in the list; replaced by scanResult in commitScan.
     */
    private DiskUsageModel currentStats;
    /**
     * Directory being shown or about to be scanned; it can run ahead of targetDir until the scan
     * is committed.
     */
    private File currentDir;
    /**
     * Last directory whose scan was committed; cancelling the dialog returns currentDir to it.
     */
    private File targetDir;

    /**
     * Start time of the running scan in milliseconds, or 0 when no scan runs; click, navigateUp
     * and navigateTo return early while it is nonzero.
     */
    private long scanStartTime = 0L;
    /**
     * Stats keyed by the root path passed to navigateTo, so returning to a root reuses its scan
     * instead of starting afresh.
     */
    private HashMap<String, DiskUsageModel> statsCache = new HashMap<String, DiskUsageModel>();
    private AnalysisProgressDialog progressDialog;
    String currentPath;

    /**
     * Called for each file the scan visits; it adds the file's block-rounded size to scannedBytes
     * and shows the file path and progress in the dialog.
     */
    protected DirStats.FileVisitor sizeListener = new DirStats.FileVisitor() {
        @Override
        public void visit(File file) {
            // Example with blockSize 4096: a 5000-byte file gives 5000 / 4096 = 1, plus 1, times
            // 4096 = 8192 bytes; a 4096-byte file stays 4096. blockSize must already be set by
            // updateStorageLabels.
            long l = file.length();
            // round the file length up to whole storage blocks
            if (l % blockSize != 0)
                l = (l / blockSize + 1) * blockSize;
            scannedBytes += l;
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(file.getAbsolutePath());
                    progressDialog.setProgress(scannedBytes);
                }

                return;
            } catch (NullPointerException npe) {
                return;
            }
        }
    };


    /**
     * Storage roots from PathUtils, which refresh uses as paths to leave out of a scan.
     */
    protected List<String> getRootPaths() {
        List<String> rootPaths = PathUtils.getStorageRoots();
        if (rootPaths.remove(AppConstants.getDefaultPath())) {
            String externalStorageState = Environment.getExternalStorageState();
            if ("".equals(externalStorageState)) {
                rootPaths.add(0, rootPath);
            }
        }
        return rootPaths;
    }

    private void navigateTo(String path) {
        if (path != null && path.indexOf("://") == 2)
            path = path.substring(5);
        if (StringUtils.isEmpty((CharSequence) path))
            path = rootPath;
        currentPath = path;
        currentDir = new File(currentPath);
        // The path is recorded even during a running scan, but stacks, totals and stats are only
        // reset when no scan runs.
        if (scanStartTime != 0L)
            return;

        if (pathListener != null)
            pathListener.onPathChanged("" + currentDir.getAbsolutePath(), false);
        refreshStorage();
        // Lets the first scan after this call add its results to the volume totals; the dialog's
        // dismiss listener clears the flag again.
        scanFinishedFlag = true;
        pathStack.clear();
        totalFirstSize = 0L;
        totalFirstCount = 0L;
        totalSecondSize = 0L;
        totalSecondCount = 0L;
        totalThirdSize = 0L;
        totalThirdCount = 0L;
        totalFourthSize = 0L;
        totalFourthCount = 0L;
        totalFifthSize = 0L;
        totalFifthCount = 0L;
        totalSixthSize = 0L;
        totalSixthCount = 0L;
        // A cached root is shown from its stored stats; an uncached one gets a fresh model and a
        // progress dialog sized to the used bytes.
        if (statsCache.get(currentPath) == null) {
            currentStats = new DiskUsageModel(getHostContext());
            currentStats.setFileVisitor(sizeListener);
            currentStats.setTotalBytes(totalBytes);
            currentStats.setBlockSize(blockSize);
            statsCache.put(currentPath, currentStats);
            if (progressDialog == null) {
                progressDialog = createProgressDialog();
            } else {
                progressDialog.reset();
            }
            if (this.progressDialog != null)
                progressDialog.setMax(usedBytes);
            scannedBytes = 0L;
        } else {
            currentStats = statsCache.get(path);
            currentStats.setTotalBytes(totalBytes);
        }
        reload();
    }


    /**
     * Adds every category counter from each entry in scanResult.statsMap to the volume totals;
     * null entries are skipped.
     */
    private void accumulateScanResult() {
        for (Map.Entry entry : scanResult.statsMap.entrySet()) {
            DirStats stats = (DirStats) entry.getValue();
            if (stats != null) {
                totalFirstSize += stats.firstSize;
                totalFirstCount += stats.firstCount;
                totalSecondSize += stats.secondSize;
                totalSecondCount += stats.secondCount;
                totalThirdSize += stats.thirdSize;
                totalThirdCount += stats.thirdCount;
                totalFourthSize += stats.fourthSize;
                totalFourthCount += stats.fourthCount;
                totalFifthSize += stats.fifthSize;
                totalFifthCount += stats.fifthCount;
                totalSixthSize += stats.sixthSize;
                totalSixthCount += stats.sixthCount;
            }
        }
    }

    /**
     * With true, the cached stats for the root are dropped and navigateTo rebuilds them. With
     * false, currentDir is rescanned on a new thread while startProgress arranges the dialog.
     */
    @Override
    public void refresh(boolean flag) {
        if (flag) {
            cancelled = false;
            statsCache.remove(currentPath);
            navigateTo(currentPath);
        } else {
            cancelled = false;
            startProgress();
            final List<String> excludedPaths = getRootPaths();
            new Thread("") {
                @Override
                public void run() {
                    // The filter keeps storage roots out of the scan by case-insensitive path
                    // match, and also drops anything the PathFilter rejects.
                    final PathFilter filter = new PathFilter(currentDir.getAbsolutePath(), hashCode());
                    File files[] = currentDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            String path = pathname.getAbsolutePath();
                            Iterator iterator = excludedPaths.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                String str = (String) iterator.next();
                                if (str.equalsIgnoreCase(path)) {
                                    return false;
                                }
                                if (str.startsWith("") && !path.startsWith("")
                                        && str.equalsIgnoreCase("" + path)) {
                                    return false;
                                }
                                if (path.startsWith("") && !str.startsWith("")
                                        && path.equalsIgnoreCase("" + str)) {
                                    return false;
                                }
                            }
                            if (!filter.accept(new LocalFile(null, pathname, false))) {
                                return false;
                            }
                            return true;
                        }
                    });

                    if (files != null) {
                        try {
                            // scanResult is assigned under scanLock so cancelScan never cancels a
                            // half-replaced model.
                            synchronized (scanLock) {
                                scanResult = new DiskUsageModel(getHostContext());
                            }
                            // Starts from a copy of the current entries, so the new model already
                            // holds the stats known for the directory before scanning.
                            scanResult.statsMap.putAll(currentStats.statsMap);
                            scanResult.setFileVisitor(sizeListener);
                            scanResult.setTotalBytes(totalBytes);
                            scanResult.setBlockSize(blockSize);
                            // A failed scan at the root path removes the root's cache entry so the
                            // next visit scans again; CMD_SCAN_FINISH is sent in both cases.
                            if (scanResult.scan(files)) {
                                scanResult.sort(AppSettings.getInstance().getSortOrder());
                                if (scanFinishedFlag) {
                                    accumulateScanResult();
                                }
                            } else if (currentPath.equals(currentDir.getAbsolutePath())) {
                                statsCache.remove(currentPath);
                            }

                            uiHandler.sendEmptyMessage(CMD_SCAN_FINISH);
                        } catch (OutOfMemoryError e) {
                            ((UiHost) activity).runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtils.show(activity, R.string.out_of_memory, Toast.LENGTH_LONG);
                                    scanStartTime = 0L;
                                }
                            });
                        }
                        return;
                    }

                    ((UiHost) activity).runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            ToastUtils.show(activity, R.string.no_permission_for_folder, Toast.LENGTH_LONG);
                            scanStartTime = 0L;
                        }
                    });
                }
            }.start();
        }
    }

    private boolean loaded = false;

    /**
     * loaded is set before loadPath so onPathChange already accepts paths during this first load;
     * later calls skip loading.
     */
    @Override
    public void onLoad() {
        if (!loaded) {
            loaded = true;
            loadPath(getCurrentPath());
        }
        super.onLoad();
    }

    /**
     * Changes the sort mode of currentStats and rebuilds the adapter on the handler's thread.
     */
    public void setSortMode(int mode) {
        currentStats.setSortMode(mode);
        uiHandler.sendEmptyMessage(CMD_UPDATE_LIST);
    }

    private void refreshStorage() {
        updateStorageLabels(true);
    }


    /**
     * With true, sizes come from the volume's block counts: stat[0] total blocks, stat[1]
     * available blocks, stat[2] block size. Example: 1000, 400 and 4096 give total 4,096,000, free
     * 1,638,400 and used 2,457,600 bytes. With false, free space is total minus the adjusted
     * usedBytes.
     */
    private void updateStorageLabels(boolean flag) {
        long availBytes;
        if (flag) {
            long stat[] = FileSizeFormatter.getStorageStats(currentPath);
            totalBytes = stat[0] * stat[2];
            availBytes = stat[1] * stat[2];
            usedBytes = (stat[0] - stat[1]) * stat[2];
            blockSize = stat[2];
        } else {
            availBytes = totalBytes - usedBytes;
        }
        TextView totalTextView = (TextView) findView(R.id.diskusage_total_size);
        TextView usedTextView = (TextView) findView(R.id.diskusage_used_size);
        TextView avlTextView = (TextView) findView(R.id.diskusage_avail_size);
        totalTextView.setText(FileSizeFormatter.formatSize(totalBytes));
        usedTextView.setText(FileSizeFormatter.formatSize(usedBytes));
        avlTextView.setText(FileSizeFormatter.formatSize(availBytes));
    }

    /**
     * Despite the name this returns file counts: per category from the volume totals when
     * isClassify is set or pathStack is empty, otherwise from the top directory of pathStack.
     * Slots 3 and 4 hold the fifth and fourth categories in that order, and slot 6 holds the sum
     * or totalCount.
     */
    public long[] getSizeSummary(boolean isClassify) {
        long sizeSummary[];

        sizeSummary = new long[7];
        int size = pathStack.size();
        if (isClassify || size == 0) {
            sizeSummary[0] = totalFirstCount;
            sizeSummary[1] = totalSecondCount;
            sizeSummary[2] = totalThirdCount;
            sizeSummary[3] = totalFifthCount;
            sizeSummary[4] = totalFourthCount;
            sizeSummary[5] = totalSixthCount;
            sizeSummary[6] = sizeSummary[0] + sizeSummary[1] + sizeSummary[2] + sizeSummary[3] + sizeSummary[4] + sizeSummary[5];
        } else {
            DirStats s = pathStack.peek();
            sizeSummary[0] = s.firstCount;
            sizeSummary[1] = s.secondCount;
            sizeSummary[2] = s.thirdCount;
            sizeSummary[3] = s.fifthCount;
            sizeSummary[4] = s.fourthCount;
            sizeSummary[5] = s.sixthCount;
            sizeSummary[6] = s.totalCount;
        }

        return sizeSummary;
    }

    /**
     * Despite the name this returns byte sizes, in the same slot order as getSizeSummary. With
     * isClassify the array has 8 slots, with free bytes in slot 6 and total bytes in slot 7;
     * otherwise slot 6 is the sum of the six categories or the directory's totalSize.
     */
    public long[] getCountSummary(boolean isClassify) {
        long countSummary[];
        countSummary = new long[isClassify ? 8 : 7];
        int size = pathStack.size();
        if (isClassify || size == 0) {
            countSummary[0] = totalFirstSize;
            countSummary[1] = totalSecondSize;
            countSummary[2] = totalThirdSize;
            countSummary[3] = totalFifthSize;
            countSummary[4] = totalFourthSize;
            countSummary[5] = totalSixthSize;
            if (isClassify) {
                countSummary[6] = totalBytes - usedBytes;
                countSummary[7] = totalBytes;
            } else {
                countSummary[6] = 0L;
                for (int j = 0; j < 6; j++) {
                    countSummary[6] += countSummary[j];
                }
            }
        } else {
            DirStats s = pathStack.peek();
            countSummary[0] = s.firstSize;
            countSummary[1] = s.secondSize;
            countSummary[2] = s.thirdSize;
            countSummary[3] = s.fifthSize;
            countSummary[4] = s.fourthSize;
            countSummary[5] = s.sixthSize;
            countSummary[6] = s.totalSize;
        }

        return countSummary;
    }

    /**
     * Model the background thread fills; it becomes currentStats only when commitScan runs.
     */
    private DiskUsageModel scanResult;


    /**
     * Returns null if building the dialog throws, which is why every caller checks for null.
     */
    private AnalysisProgressDialog createProgressDialog() {
        AnalysisProgressDialog dialog;

        try {
            dialog = new AnalysisProgressDialog(activity);
            dialog.setStyle(new AnalysisProgressDialog.DialogStyle());
            dialog.setTitle(getString(R.string.progress_analyzing));
            dialog.setMode(1);
            dialog.setCancelable(false);
            dialog.setCancelListener(new AnalysisProgressDialog.CancelListener() {
                // Cancelling stops the scan and points currentDir back at the last committed
                // directory; the path listener is told so with true.
                @Override
                public boolean onCancel() {
                    cancelScan();
                    if (targetDir != null) {
                        currentDir = targetDir;
                        if (pathListener != null) {
                            pathListener.onPathChanged("" + currentDir.getAbsolutePath(), true);
                        }
                    }
                    return false;
                }

            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (scanFinishedFlag && cancelled)
                        return;

                    scanFinishedFlag = false;
                    commitScan();
                    progressDialog = null;
                }
            });
            return dialog;
        } catch (java.lang.Exception ex) {
            return null;
        }
    }

    private void setupListeners() {
        TextView info3 = (TextView) findView(R.id.info3);
        info3.setText(getString(R.string.category_file) + "" + getString(R.string.category_folder));

        // In selection mode a click toggles the row; otherwise clicks are ignored during a scan, a
        // directory starts a scan sized from its stats in currentStats, and a file opens.
        // Exceptions are swallowed so a bad row does nothing.
        itemClickListener = new FeaturedGridViewWrapper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerview, View view, int index) {
                try {
                    boolean flag = selectionMode;
                    if (flag) {
                        toggleSelection(index);
                        return;
                    }
                    if (scanStartTime != 0)
                        return;

                    File file = (File) adapter.getItem(index);
                    if (file.isDirectory()) {
                        currentDir = file;
                        if (pathListener != null) {
                            pathListener.onPathChanged("" + currentDir.getAbsolutePath(), false);
                        }
                        DirStats dirStats = currentStats.getStats(file);
                        scannedBytes = 0L;
                        if (progressDialog == null) {
                            progressDialog = createProgressDialog();
                        }
                        if (progressDialog != null) {
                            progressDialog.reset();
                            progressDialog.setMax(dirStats.getSize());
                            progressDialog.setMessage(getString(R.string.msg_counting_file_size));
                            progressDialog.setProgress(scannedBytes);
                        }
                        reload();
                        return;
                    }
                    FileOpener.open(getHostContext(),
                            file.getAbsolutePath(),
                            file.getAbsolutePath());
                    return;
                } catch (java.lang.Exception ex) {
                }
            }
        };
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * A new adapter is built around currentStats and both listeners are attached again, because
     * the adapter holds them.
     */
    private void rebuildAdapter() {
        adapter = new DiskUsageAdapter(activity, currentStats);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemSelectListener);
        recyclerView.setAdapter(adapter);
        getCountSummary(false);
    }

    private boolean navigatingUp = false;
    /**
     * Stats of each directory entered below the root, with the current one on top; navigateTo
     * clears it.
     */
    private Stack<DirStats> pathStack = new Stack();
    /**
     * Scroll positions saved on each descent, restored on the way back up.
     */
    private Stack<Parcelable> scrollStateStack = new Stack();

    /**
     * Runs only for a scan that was not cancelled. Going up pops the current level; going down
     * pushes the entered directory's stats from the old model, first popping a top entry that is
     * the same object so a repeated scan does not stack it twice. Then the new model is committed
     * and cached.
     */
    private void commitScan() {
        if (!cancelled) {
            if (navigatingUp) {
                if (pathStack.size() > 0)
                    pathStack.pop();
            } else {
                DirStats s = currentStats.getStats(currentDir);
                if (s != null) {
                    if (pathStack.size() > 0 && pathStack.peek() == s)
                        pathStack.pop();
                    pathStack.push(s);
                }
                scrollStateStack.push(layoutManager.onSaveInstanceState());
            }
            currentStats = scanResult;
            targetDir = currentDir;
            statsCache.put(currentPath, currentStats);
            rebuildAdapter();

            // Restores the parent's scroll position after the new adapter is set, since setting it
            // resets scrolling.
            if (navigatingUp && scrollStateStack.size() > 0)
                layoutManager.onRestoreInstanceState((Parcelable) (scrollStateStack.pop()));
        }
        navigatingUp = false;
    }

    private final static int CMD_SHOWPROGRESS = 1;
    private final static int CMD_SCAN_FINISH = 2;
    private final static int CMD_UPDATE_LIST = 3;
    public final static int CMD_DELETE_FINISHED = 4;
    public final static int CMD_DELETE_FAILED = 5;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_DELETE_FAILED:
                    // The items a failed delete task was given: ones that no longer exist are
                    // removed from the model, and ones still present are measured again and added
                    // back to every total.
                    List<FileEntry4> list = (List<FileEntry4>) msg.obj;
                    for (FileEntry4 fileEntry : list) {
                        File file = ((DiskUsagePage.FileItem) fileEntry).getFile();
                        if (!file.exists()) {
                            currentStats.removePath(file.getAbsolutePath());
                        } else {
                            DirStats s = new SizedFileStats(file, blockSize);
                            addToAll(s);
                            currentStats.statsMap.put(file.getAbsolutePath(), s);
                        }
                    }
                    adapter = new DiskUsageAdapter(activity, currentStats);
                    adapter.setOnItemClickListener(itemClickListener);
                    adapter.setOnItemLongClickListener(itemSelectListener);
                    recyclerView.setAdapter(adapter);
                    updateStorageLabels(false);
                    getCountSummary(false);
                    break;
                case CMD_DELETE_FINISHED:
                    break;

                case CMD_UPDATE_LIST:
                    rebuildAdapter();
                    break;

                case CMD_SHOWPROGRESS:
                    showProgress();
                    break;

                case CMD_SCAN_FINISH:
                    // A dialog still showing is held for two seconds and then dismissed, so its
                    // dismiss listener commits; a dialog never shown means a fast scan, so the
                    // commit happens here.
                    if (isProgressShowing()) {
                        // keep the progress dialog visible for at least two seconds
                        long l = System.currentTimeMillis() - scanStartTime;
                        // Example: a scan ending after 500 ms re-sends this message 1500 ms later.
                        // By then scanStartTime was reset to 0 below, so the elapsed value is
                        // large and the dialog is dismissed.
                        if (l < 2000L)
                            uiHandler.sendEmptyMessageDelayed(CMD_SCAN_FINISH, 2000L - l);
                        else
                            dismissProgress();
                    } else {
                        commitScan();
                    }
                    scanStartTime = 0L;
                    break;
            }
        }
    };

    /**
     * Shows the dialog only if the scan is still running 800 ms after startProgress, so short
     * scans never flash it.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = createProgressDialog();
        if (progressDialog != null && scanStartTime != 0) {
            progressDialog.show();
            scanStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Marks the scan as running at once but delays showing the dialog by 800 ms through
     * CMD_SHOWPROGRESS.
     */
    private void startProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }
        scanStartTime = System.currentTimeMillis();
        if (progressDialog != null)
            uiHandler.sendEmptyMessageDelayed(CMD_SHOWPROGRESS, 800);
    }

    /**
     * Dismissing fires the dialog's dismiss listener, which commits the scan; the load listener is
     * told loading finished.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (loadListener != null) {
            loadListener.onLoadFinished(this, true);
        }

    }

    private boolean isProgressShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        } else {
            return false;
        }
    }

    private boolean cancelled = false;
    private Object scanLock = new Object();
    /**
     * True from navigateTo until the dialog's dismiss listener runs; while true, finished scans
     * add into the volume totals.
     */
    private boolean scanFinishedFlag = false;

    /**
     * Sets cancelled so commitScan and the dismiss listener skip the result, and stops the model
     * under scanLock. At the root path the list is emptied on the handler's thread, since there is
     * no committed parent to show.
     */
    private void cancelScan() {
        cancelled = true;
        synchronized (scanLock) {
            if (scanResult != null)
                scanResult.cancel();
        }
        if (StringUtils.isEqual(currentPath, currentDir.getAbsolutePath())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setUsageData(null);
                        recyclerView.setAdapter(adapter);
                    }

                    return;
                }
            });
            return;
        }

    }

    /**
     * Starts a delete task for the items. Every item reported as successful has its stats
     * subtracted everywhere; task statuses 4 and 5 send the whole item list to CMD_DELETE_FAILED
     * for re-checking.
     */
    public void deleteItems(final List<FileEntry4> items) {
        FileTaskRunner.delete((SceneHost) activity, items, new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(FileTask task, int oldStatus, int newStatus) {
                if (newStatus == 4 || newStatus == 5) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(DiskUsagePage.CMD_DELETE_FAILED, items));
                    return;
                }
                if (newStatus == 2) {
                    uiHandler.sendEmptyMessage(DiskUsagePage.CMD_DELETE_FINISHED);
                }

            }
        },
                new FileTaskRunner.TaskResultCallback() {
                    @Override
                    public void onResult(List<FileEntry4> successedList) {
                        int i = 0;
                        int size = successedList.size();
                        while (i < size) {
                            File osf = ((FileItem) successedList.get(i)).getFile();
                            DirStats s = currentStats.getStats(osf);
                            if (s != null) {
                                subtractFromAll(s);
                            }
                            i++;
                        }
                    }
                });
    }


    /**
     * The listener goes to the RecyclerView as well, since it covers the page body and would
     * otherwise get the touches.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener otl) {
        super.setOnTouchListener(otl);
        recyclerView.setOnTouchListener(otl);
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        boolean addTopSpacing;
        boolean addBottomSpacing;

        SpacingDecoration(boolean addTopSpacing, boolean addBottomSpacing) {
            this.addTopSpacing = addTopSpacing;
            this.addBottomSpacing = addBottomSpacing;
        }


        /**
         * Adds a 16 dp gap above the first row and below the last one when enabled. A single-row
         * list only gets the top gap, because position 0 is tested first.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (pos == 0) {
                if (this.addTopSpacing) {
                    outRect.set(0, DensityUtils.dpToPx(activity, 16.0F), 0, 0);
                }

            } else if (pos == state.getItemCount() - 1) {
                if (this.addBottomSpacing) {
                    outRect.set(0, 0, 0, DensityUtils.dpToPx(activity, 16.0F));
                }

            } else {
                outRect.set(0, 0, 0, 0);

            }
        }
    }

    /**
     * LocalFile that keeps its File, so the page can recover it for stats lookups and compare
     * items by path.
     */
    public static class FileItem extends LocalFile {

        protected File file = null;

        public FileItem(File file) {
            super(file);
            this.file = file;
        }


        public File getFile() {
            return this.file;
        }

        /**
         * Two items are equal when their File objects are equal, and hashCode matches this, so new
         * wrappers around the same file compare as one.
         */
        @Override
        public boolean equals(Object other) {
            if (other == null || !(other instanceof DiskUsagePage.FileItem))
                return false;
            DiskUsagePage.FileItem item = (DiskUsagePage.FileItem) other;
            return this.file.equals(item.file);
        }

        @Override
        public int hashCode() {
            return this.file.hashCode();
        }
    }

}
