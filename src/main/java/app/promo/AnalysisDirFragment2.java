/*
 * Shows a disk-usage analysis as a folder tree the user can drill into, with a breadcrumb address
 * bar and a footer giving total, used and free space. A stack of PathEntry records the current
 * path. Its bottom entry has a null dir and stands for the top-level result from AnalysisCtrl;
 * each deeper entry holds a CacheItem whose children are listed. Opening a folder stores the
 * list's scroll position in the current entry and pushes a new entry, while back or a breadcrumb
 * click pops entries, and bindList then restores the scroll saved in the top entry. Selection
 * stays off until a long-click turns on selectionMode, and back or changing folder turns it off
 * again.
 */
package app.promo;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class AnalysisDirFragment2 extends AnalysisBaseFragment implements AnalysisAdapter.ItemLongClickListener {
    /**
     * Top-level entries from the last loadFileList. splitPathForDisplay matches paths against
     * them.
     */
    private List<FileEntry4> fileList;
    /**
     * totalSpace, usedSpace and freeSpace are computed in loadFileList and shown once in the
     * footer.
     */
    private long totalSpace;
    private long usedSpace;
    private long freeSpace;
    /**
     * Stays null until onFirstLoad creates it with its bottom entry.
     */
    private Stack<PathEntry> pathStack = null;
    private TextView totalSizeText, usedSizeText, availSizeText, categoryText;
    /**
     * Ensures the footer texts are written only on the first bind.
     */
    private boolean headerInitialized = false;
    private View footerView;
    private Handler uiHandler = new Handler();
    private ESHorizontalScrollView pathScrollView;
    /**
     * Defaults to "/". For another sdcard path it becomes that directory's name.
     */
    private String rootLabel = "/";
    private AdvancedAddressBar addressBar;
    protected boolean selectionMode = false;
    /**
     * After the first call, onFirstLoad returns at once. Later calls, including the one from the
     * base flush listener, therefore neither reset the stack nor reload.
     */
    boolean pathInitialized = false;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        footerView = view.findViewById(R.id.analysis_fragment_dir_grid_footer);
        totalSizeText = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_total_tv);
        usedSizeText = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_used_tv);
        availSizeText = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_avail_tv);
        categoryText = (TextView) view.findViewById(R.id.info3);


        setupAddressBar(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // A freshly built adapter always starts outside selection mode, with this fragment
        // handling its long-clicks.
        selectionMode = false;
        adapter.setLongClickConsumed(false);
        adapter.setLongClickListener(this);
    }

    @Override
    protected void onFirstLoad() {
        if (pathInitialized) return;
        pathStack = new Stack<PathEntry>();
        PathEntry pe = new PathEntry();
        // A null dir marks the top level, which loadItems answers by reloading from AnalysisCtrl.
        pe.dir = null;
        pe.position = 0;
        pathStack.push(pe);

        if (!TextUtils.isEmpty(path) && !path.equals("/")) {
            if (PathUtils.isSdcardOtherPath(path)) {
                rootLabel = new File(path).getName();
            }
        }
        reloadData();
        pathInitialized = true;
    }


    /**
     * Free and total space are summed over every storage path when path is "/", and over path
     * alone otherwise. usedSpace is the sum of the listed file sizes, and totalSpace is used plus
     * free, raised to the disk total when that is larger. For example, used 20 GB plus free 30 GB
     * gives 50, which a 64 GB disk lifts to 64; used 40 plus free 30 gives 70, which stays.
     */
    private void loadFileList() {
        analysisResult = AnalysisCtrl.getResult(path, analysisType, sortField);
        if (analysisResult == null) {
            items = new ArrayList<AnalysisItem>();
            return;
        } else {
            fileList = analysisResult.getFiles();
            totalSpace = 0;
            usedSpace = 0;
            freeSpace = 0;
            long disTotalSpace = 0;

            List<String> diskPaths = new ArrayList<String>();
            if(path.equals("/")){
                diskPaths= PathUtils.getStoragePaths();
            } else {
                diskPaths.add(path);
            }

            for (String p : diskPaths) {
                File dir0 = new File(p);
                freeSpace += dir0.getFreeSpace();
                disTotalSpace += dir0.getTotalSpace();

            }


            if (fileList != null && fileList.size() > 0) {
                for (FileEntry4 item : fileList) {
                    usedSpace += item.getSize();
                }
            }

            totalSpace = usedSpace + freeSpace;

            if (totalSpace < disTotalSpace) {
                totalSpace = disTotalSpace;
            }
            showFiles(fileList);
        }
    }


    /**
     * @param fileList folders and files to show
     */
    private void showFiles(List<FileEntry4> fileList) {
        onFilesLoaded(fileList);
        List<AnalysisItem> itemList = new ArrayList<AnalysisItem>();
        synchronized (itemList) {
            if (fileList != null) {
                for (FileEntry4 item0 : fileList) {
                    DirItem item1 = new DirItem();
                    item1.selected = false;

                    item1.file = item0;
                    item1.totalSize = totalSpace;
                    itemList.add(item1);
                }
            }
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList<AnalysisItem>();
            }
            items.addAll(itemList);
        }
    }

    @Override
    protected void loadItems() {
        // The top entry decides the source: a null dir reloads the top-level result, and a
        // CacheItem lists its own children.
        CacheItem item = pathStack.peek().dir;
        if (item == null) {
            loadFileList();
        } else {
            showFiles(item.getChildren());
        }

    }


    @Override
    protected void bindList() {
        // Rows are cleared before rebinding. updateDiskUsage has an effect only on the first bind.
        adapter.clearItems();
        updateDiskUsage();
        super.bindList();

        // Runs after the base bind, so the breadcrumb and scroll position match the rows just
        // bound.
        refreshAddressBar();
        restoreScrollPosition();
    }

    @Override
    public void onItemOpen(AnalysisItem item) {
        FileEntry4 file = item.file;
        if (file == null) {
            return;
        }
        // In selection mode a tap goes to the base handler even for folders, instead of opening
        // the folder.
        if (adapter.getLongClickConsumed()) {
            super.onItemOpen(item);
            return;
        }

        if (file instanceof CacheItem) {
            // The current scroll position is captured before the push, so that returning to this
            // folder restores it.
            int[] param = captureScrollPosition();
            enterDirectory((CacheItem) file, param);
        } else {
            super.onItemOpen(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and consumes the key. Otherwise it goes up one folder,
        // and only at the top level does it fall through to the base handler.
        if (adapter.getLongClickConsumed()) {
            selectionMode = false;
            adapter.setLongClickConsumed(false);
            adapter.deselectAll();
        } else if (popDirectory()) {
            return true;
        } else {
            return super.onBackPressed();
        }


        return true;
    }

    private boolean popDirectory() {
        // The bottom entry is never popped, so a stack of size 1 returns false.
        if (pathStack == null || pathStack.isEmpty() || pathStack.size() == 1) return false;
        pathStack.pop();
        reloadData();

        return true;
    }

    private void enterDirectory(CacheItem pathItem, int[] curPos) {
        PathEntry pe = new PathEntry();
        pe.dir = pathItem;
        pe.position = 0;
        applyPathState(pe, curPos, true);
    }

    /**
     * level is an index into the stack, and the entries above it are popped. For example, with a
     * stack of size 4 and level 1, two pops leave size 2. That entry's own saved position is then
     * written back into it, so bindList restores it.
     */
    private void navigateToLevel(int level, int[] curPos) {
        if (pathStack == null || pathStack.size() <= level) return;
        PathEntry pe = pathStack.elementAt(level);
        while ((pathStack.size() - 1) > level) {
            pathStack.pop();
        }
        applyPathState(pe, new int[]{pe.position, pe.offset}, false);
    }

    private void applyPathState(PathEntry newPathItem, int[] curPos, boolean isPush) {
        // Changing folder always leaves selection mode first.
        if (adapter.getLongClickConsumed()) {
            selectionMode = false;
            adapter.setLongClickConsumed(false);
            adapter.deselectAll();
        }

        PathEntry currentPathItem = pathStack.peek();
        // The position is stored into the entry that is on top before any push, which is the
        // folder being left.
        currentPathItem.position = curPos[0];
        currentPathItem.offset = curPos[1];

        if (newPathItem != null && isPush) {
            pathStack.push(newPathItem);
        }
        reloadData();
    }

    @Override
    public void onItemLongClick(int position, AnalysisItem item) {
        // Only the first long-click enters selection mode. It redraws every row and then toggles
        // the pressed row; later long-clicks are ignored until selection mode ends.
        if (adapter.getLongClickConsumed()) {
            return;
        }
        selectionMode = true;

        adapter.setLongClickConsumed(true);
        adapter.notifyDataSetChanged();
        adapter.toggleSelect(item, position);
    }

    private void updateDiskUsage() {
        // After the first bind the footer keeps the values from that first load.
        if (headerInitialized) return;
        headerInitialized = true;

        totalSizeText.setText(getResString(R.string.diskusage_total_size) + FileSizeFormatter.format(totalSpace));
        usedSizeText.setText(getResString(R.string.diskusage_used) + FileSizeFormatter.format(usedSpace));
        availSizeText.setText(getResString(R.string.diskusage_avail) + FileSizeFormatter.format(freeSpace));
        categoryText.setText(getResString(R.string.category_file)+"/"+
                getResString(R.string.category_folder));
    }

    private void setupAddressBar(View view) {
        addressBar = (AdvancedAddressBar) view.findViewById(R.id.address_bar);
        pathScrollView = (ESHorizontalScrollView) view.findViewById(R.id.scrollView);

        AddressBarStyle addressBarStyle = new AddressBarStyle();
        addressBarStyle.normalBackground = getAppResources().getDrawable(R.color.transparent);
        addressBarStyle.pressedBackground = getAppResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        addressBarStyle.textColor = R.color.c_66000000;
        addressBarStyle.showShadow = false;
        addressBarStyle.shadowColor = 0;
        addressBarStyle.arrowDrawable = getAppResources().getDrawable(R.drawable.arrow_gray);

        final View analyse = view.findViewById(R.id.addressbar_analyse);
        analyse.setVisibility(View.GONE);


        addressBar.setDrawableRes(addressBarStyle);
        addressBar.setIsBroadMode(true);

        // The bar shows its loading state until refreshAddressBar clears it.
        addressBar.setIsLoading(true);
        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressClickListener() {
            @Override
            public void onAddressClick(View view, int i, int size) {
                Logger.debug("analysisDir", " onclick address bar index = " + i + " , count = " + size);
                // A click on the last segment, the current folder, does nothing. Any other segment
                // index is used as the stack level to return to.
                if (i < size - 1) {
                    navigateToLevel(i, captureScrollPosition());
                }
            }
        });

        refreshAddressBar();
    }

    private void refreshAddressBar() {
        addressBar.setIsLoading(false);

        if (pathStack == null || pathStack.isEmpty()) {
            addressBar.setDisplayPaths(rootLabel);
        } else {
            PathEntry pathEntry = pathStack.peek();
            CacheItem pathItem = pathEntry.dir;
            if (pathItem == null) {
                addressBar.setDisplayPaths(rootLabel);
            } else {
                String fsPath = pathItem.getPath();
                addressBar.setDisplayPaths(splitPathForDisplay(fsPath));
            }
        }
        // Posted to run after the bar has been updated, so the deepest segment stays scrolled into
        // view.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                pathScrollView.fullScroll(ESHorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * With an empty path or no top-level entries, only rootLabel is returned. An exact match with
     * an entry's path gives two segments: for "/storage/a" the result is rootLabel plus that
     * entry's name. When no entry matches, null is returned.
     */
    private String[] splitPathForDisplay(String path) {
        String[] pathTexts = null;
        if (TextUtils.isEmpty(path) || fileList == null || fileList.isEmpty()) {
            pathTexts = new String[1];
            pathTexts[0] = rootLabel;
            return pathTexts;
        }

        Iterator<FileEntry4> iterator = fileList.iterator();

        while (true) {
            FileEntry4 disk;
            String diskFsPath;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                disk = iterator.next();
                diskFsPath = disk.getPath();
                // The loop requires the entry path followed by "/" as a prefix, so "/storage/ab"
                // does not count as being under "/storage/a".
                if (path.equals(diskFsPath)) {
                    pathTexts = new String[2];
                    pathTexts[0] = rootLabel;
                    pathTexts[1] = disk.getName();
                    return pathTexts;
                }
            } while (!path.startsWith(diskFsPath + "/"));

            // The part of the path after the matched entry is split on "/" and appended after
            // rootLabel and the entry's name.
            String truncPath = path.substring(diskFsPath.length());
            String[] subPathTexts = truncPath.split("/");
            pathTexts = new String[subPathTexts.length + 2];
            pathTexts[0] = rootLabel;
            pathTexts[1] = disk.getName();
            int i = 0;

            while (true) {
                if (i >= subPathTexts.length) {
                    return pathTexts;
                }

                pathTexts[i + 2] = subPathTexts[i];
                ++i;
            }
        }
    }

    private void restoreScrollPosition() {
        PathEntry parentItem = pathStack.peek();
        int position = parentItem.position;
        int offsetTop = parentItem.offset;
        // Restores the scroll saved in the top entry: the adapter position of the first visible
        // row and that row's top offset.
        layoutManager.scrollToPositionWithOffset(position, offsetTop);
    }

    private int[] captureScrollPosition() {

        // Records the adapter position of the first attached child and its top edge. When no child
        // is laid out, the result is 0 and 0.
        View topView = layoutManager.getChildAt(0);
        int[] position = new int[2];
        if (topView != null) {
            int lastPosition = layoutManager.getPosition(topView);
            int lastOffset = topView.getTop();
            position[0] = lastPosition;
            position[1] = lastOffset;

        } else {
            position[0] = 0;
            position[1] = 0;
        }
        return position;
    }

    @Override
    protected void updateEmptyView() {
        super.updateEmptyView();
        translateHeader(pathScrollView, 0);
    }

    @Override
    public boolean isSelectionEnabled() {
        // Selection follows long-click mode, so the base select actions and menus stay inactive
        // until a long-click turns it on.
        return selectionMode;
    }

    @Override
    protected void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        float y = 0;
        int[] location = new int[2];
        pathScrollView.getLocationOnScreen(location);

        y = location[1];
        Logger.verbose("y = " + y);

        if (lastScrollY != y) {
            translateHeader(pathScrollView, dy);
        }
    }

    /**
     * dir is null for the top level. position and offset hold the scroll state saved when this
     * folder was left.
     */
    private class PathEntry {
        CacheItem dir;
        int offset;
        int position;
    }

    /**
     * totalSize is the same for every row shown together. For child folders it is the totalSpace
     * from the most recent loadFileList.
     */
    public class DirItem extends AnalysisItem {
        public long totalSize;
    }

}
