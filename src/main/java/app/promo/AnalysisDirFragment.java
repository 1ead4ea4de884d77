/*
 * Shows storage analysis results as a list or grid that the user can drill into, with a breadcrumb
 * address bar. A stack of PathEntry objects records the navigation. Its root entry, which has a
 * null file, shows the AnalysisCtrl result. An AppFolder entry shows that folder's QueryResult
 * files, and a media folder entry lists its contents from FileSystem. loadItems fills items from
 * the top of the stack, and bindList picks the grid or list layout and then rebuilds the
 * breadcrumbs from the stack labels. onFirstLoad must create the stack before loadItems runs,
 * because loadItems peeks it without a null check.
 */
package app.promo;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import app.promo.AnalysisAdapter.ItemLongClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AnalysisDirFragment extends AnalysisBaseFragment implements
		ItemLongClickListener {
	private AdvancedAddressBar addressBar;
	private List<FileEntry4> files;
	private ESHorizontalScrollView addressScroll;
	/**
	 * Filled only when the root analysis result is AppFileStats; AppFolder rows in loadItems and
	 * performMove look up their files here, so they depend on an earlier root load.
	 */
	private Map<AppFolder, QueryResult> resultsByFile;
	/**
	 * The bottom entry is the root pushed by onFirstLoad; navigateUp never pops it, and navigateTo
	 * only pops entries above the chosen index.
	 */
	private Stack<PathEntry> pathStack = null;
	private Handler handler2 = new Handler();
	private FileSystem fileSystem;
	private String rootLabel = "";
	private GridLayoutManager gridLayoutManager;
	protected boolean selectionMode = false;
	private boolean showGrid = false;
	private boolean wideMode = true;
	private int spanCount;
	private int wideSpanCount;
	private int spanWidth;
	private int wideSpanWidth;
    /**
     * Portrait column counts; in landscape updateSpanCounts scales both by the screen's
     * long-to-short ratio.
     */
    private final int defaultSpanCount = 4;
    private final int defaultWideSpanCount = 2;

	/**
	 * One breadcrumb level; a null file marks the root, and label is the text shown for that level
	 * in the address bar.
	 */
	private class PathEntry {
		FileEntry4 file;
		String label;
	}
	

	@Override
	protected void onViewCreated(View view) {
        super.onViewCreated(view);
        recyclerView.addItemDecoration(itemDivider = new com.ez.explorer.ui.recycler.DividerItemDecoration(getActivity()));
        view.findViewById(R.id.infobar_top).setVisibility(View.GONE);
        view.findViewById(R.id.analysis_fragment_dir_grid_footer).setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emptyView.setLayoutParams(layoutParams);
        initAddressBar(view);
	}

	@Override
	protected void initAdapter() {
        super.initAdapter();
        selectionMode = false;
        adapter.setLongClickConsumed(false);
        adapter.setLongClickListener(this);
        adapter.setPath(path);
        // Built before updateSpanCounts because that method sets this manager's span count.
        gridLayoutManager = new GridLayoutManager(getActivity(), defaultSpanCount);
       	//set initial view mode for portrait or landscape
		updateSpanCounts(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onFirstLoad() {
		rootLabel = getResString(R.string.app_folder);
		// Every first load starts from a single root entry, so the address bar shows only the
		// app_folder label.
		pathStack = new Stack<PathEntry>();
		PathEntry entry = new PathEntry();
		entry.file = null;
		entry.label = rootLabel;
		pathStack.push(entry);
		reloadData();
	}

	@Override
	protected void loadItems() {
		if (fileSystem == null)
			fileSystem = FileSystem.getInstance();
		// The entry on top of the stack decides where the rows come from.
		PathEntry entry = pathStack.peek();
		//root analysis path
		if(entry.file == null)
			loadAnalysis();
		else if (entry.file instanceof AppFolder) {
			// An AppFolder becomes a grid only when the current path is an image or video path,
			// and then it uses the wide two-column layout; its files come from the cached root
			// result, not from the file system.
			showGrid = PathUtils.isImagePath(path) || PathUtils.isVideoPath(path);
			wideMode = showGrid;
			QueryResult fileStats = resultsByFile.get((AppFolder) entry.file);
			setItems(fileStats.getFiles(), false);
		} else if (PathUtils.isImagePath(path) || PathUtils.isVideoPath(path)) {
			//file browsing inside media albums
			if(entry.file.getType() != EntryType.FOLDER)
				return;
			// Folders inside media albums use the narrow grid with the full span count.
			showGrid = true;
			wideMode = false;
			try {
				List<FileEntry4> list1 = fileSystem.listFiles(entry.file
						.getPath());
				setItems(list1, false);
			} catch (FileSystemException e) {
				e.printStackTrace();
				// A failed listing clears the rows, because setItems treats null as empty.
				setItems(null, false);
			}
		}		
	}

	private void loadAnalysis() {
		// Three outcomes follow: no result gives empty rows, AppFileStats gives a list of per-app
		// folders, and any other result gives a wide grid of its files.
		analysisResult = AnalysisCtrl.getResult(path, analysisType, sortField);
		if (analysisResult == null) {
			items = new ArrayList<AnalysisItem>();
			showGrid = false;
			wideMode = false;
			return;
		} else if (analysisResult instanceof AppFileStats) {
			resultsByFile = ((AppFileStats) analysisResult)
					.getFolderResults();
			    if (resultsByFile == null) {
				files = new ArrayList<FileEntry4>();
			} else {
				files = new ArrayList<FileEntry4>();
				// Each folder's size is set to its QueryResult total before it becomes a row; row
				// order follows the map's key iteration.
				for (AppFolder appFolder : resultsByFile.keySet()) {
					QueryResult fileStats = resultsByFile.get(appFolder);
					appFolder.setSize(fileStats.getTotalSize());
					files.add(appFolder);
				}
			}
			showGrid = false;
			wideMode = false;
		} else {
			files = analysisResult.getFiles();
			showGrid = true;
			wideMode = true;
		}
		// setPath is true only here, so onFilesLoaded runs only for the root analysis.
		setItems(files, true);
	}
	
	/**
	 * Wraps each entry in an unselected AnalysisItem. The existing items list is cleared and
	 * refilled rather than replaced, so the same list object stays in use.
	 */
	private void setItems(List<FileEntry4> files, boolean setPath) {
		if(setPath) onFilesLoaded(files);
		List<AnalysisItem> items2 = new ArrayList<AnalysisItem>();
		if (files != null)
			for (FileEntry4 entry : files) {
				AnalysisItem item = new AnalysisItem();
				item.selected = false;
				item.file = entry;
				items2.add(item);
			}
		if (items != null)
			items.clear();
		else
			items = new ArrayList<AnalysisItem>();
		items.addAll(items2);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }

	@Override
	protected void bindList() {
		adapter.clearItems();
		// The grid hides dividers with a transparent color and zero height. The span count is
		// applied before the layout manager is attached.
		if (showGrid) {
			itemDivider.setColor(getAppResources().getColor(
					android.R.color.transparent));
			itemDivider.setHeight(0);
			applySpanCount();
			recyclerView.setLayoutManager(gridLayoutManager);
		} else {
			itemDivider.setHeight(1);
			itemDivider.setColor(getAppResources().getColor(
					R.color.c_66000000));
			recyclerView.setLayoutManager(layoutManager);
		}
		super.bindList();
		// Runs after binding so the breadcrumbs match the level that was just loaded.
		refreshAddressBar();
	}
	
	@Override
	public void onItemOpen(AnalysisItem item) {
		FileEntry4 entry = item.file;
		if(entry == null)
			return;
		// In selection mode, taps go to the base handling instead of navigating.
		if(adapter.getLongClickConsumed()){
			super.onItemOpen(item);
			return;
		}
		// An AppFolder always opens as a level; an ordinary folder opens as a level only under an
		// image or video path.
		if (entry instanceof AppFolder ||             ((PathUtils.isImagePath(path) || PathUtils.isVideoPath(path)) &&
						entry.getType() == EntryType.FOLDER)) {
			enterDirectory(entry);
		} else {
			super.onItemOpen(item);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back first leaves selection mode, then pops one level, and only at the root falls
		// through to the base class.
		if (adapter.getLongClickConsumed()) {
			selectionMode = false;
			adapter.setLongClickConsumed(false);
			adapter.deselectAll();
			return true;
		}
		if (navigateUp())
			return true;
		return super.onBackPressed();
	}

	private boolean navigateUp() {
		// A size of 1 means only the root is left, so false is returned and the base class handles
		// back.
		if (pathStack != null && !pathStack.isEmpty()
				&& pathStack.size() != 1) {
			pathStack.pop();
			reloadData();
			return true;
		}
		return false;
	}

	private void enterDirectory(FileEntry4 selectedFile) {
		PathEntry entry = new PathEntry();
		entry.file = selectedFile;
		entry.label = selectedFile.getName();
		pushPath(entry, true);
	}

	/**
	 * Example: with stack [root, A, B] and index 0, B and A are popped and root is reloaded. An
	 * index at or beyond the size is ignored.
	 */
	private void navigateTo(int index) {
		if (pathStack == null || pathStack.size() <= index)
			return;
		PathEntry entry = pathStack.elementAt(index);
		while (pathStack.size() - 1 > index)
			pathStack.pop();
		// post is false because the target entry is already on top of the stack.
		pushPath(entry, false);
	}

	private void pushPath(PathEntry entry, boolean post) {
		// Any selection is dropped before the rows are replaced.
		if (adapter.getLongClickConsumed()) {
			selectionMode = false;
			adapter.setLongClickConsumed(false);
			adapter.deselectAll();
		}
		if (entry != null && post)
			pathStack.push(entry);
		reloadData();
	}

	@Override
	public void onItemLongClick(int adapterPosition, AnalysisItem item) {
		// Only the first long click enters selection mode; it redraws every row and then toggles
		// the pressed item.
		if (adapter.getLongClickConsumed())
			return;
		// long click started
		selectionMode = true;
		adapter.setLongClickConsumed(true);
		adapter.notifyDataSetChanged();
		adapter.toggleSelect(item, adapterPosition);
	}

	private void initAddressBar(View view) {
		addressBar = (AdvancedAddressBar) view
				.findViewById(R.id.address_bar);
		addressScroll = (ESHorizontalScrollView) view
				.findViewById(R.id.scrollView);
		view.findViewById(
				R.id.addressbar_analyse).setVisibility(View.GONE);
		AddressBarStyle style = new AddressBarStyle();
		style.normalBackground = getAppResources().getDrawable(
				R.color.transparent);
		style.pressedBackground = getAppResources().getDrawable(
				R.drawable.main_addressbar_address_bg_click_02);
		style.textColorRes = R.color.c_66000000;
		style.showShadow = false;
		style.shadowColor = 0;
		style.arrowDrawable = getAppResources().getDrawable(
				R.drawable.arrow_gray);
		addressBar.setDrawableRes(style);
		addressBar.setIsBroadMode(true);
		// The bar stays in its loading state until refreshAddressBar clears it.
		addressBar.setIsLoading(true);
		addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressClickListener() {
			@Override
			public void onAddressClick(View clickView, int index,
					int length) {
				Logger.debug("analysisDir",
						" onclick address bar index = " + index
								+ " , count = " + length);
				// The last crumb is the current level, so clicking it does nothing. With three
				// crumbs, clicking index 1 pops back to the middle level.
				if (index < length - 1)
					navigateTo(index);
			}
		});
		refreshAddressBar();
	}

	private void refreshAddressBar() {
		addressBar.setIsLoading(false);
		String[] paths;
		if(pathStack == null || pathStack.isEmpty())
			addressBar.setDisplayPaths(rootLabel);
		else if(pathStack.peek().file == null){
			addressBar.setDisplayPaths(rootLabel);
		} else {
			// Stack.get(0) is the bottom, so the labels run from the root to the current level.
			paths = new String[pathStack.size()];
			for (int i = 0; i < pathStack.size(); i++) {
				paths[i] = pathStack.get(i).label;
			}
			addressBar.setDisplayPaths(paths);
		}
		// Posted so the scroll runs after the new crumbs are set, keeping the rightmost crumb in
		// view.
		handler2.post(new Runnable() {
			
			@Override
			public void run() {
				addressScroll
						.fullScroll(ESHorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}
	
	@Override
	protected void updateEmptyView() {
		super.updateEmptyView();
		// The empty view resets the header offset to zero.
		translateHeader(addressScroll, 0);
	}

	@Override
	public boolean isSelectionEnabled() {
		return selectionMode;
	}

	@Override
	protected void performMove(Collection<AnalysisItem> selection,
			List<FileEntry4> list) {
		// Selection mode ends before the move list is built.
		finishSelection();
		List<FileEntry4> actualList = new ArrayList<FileEntry4>();
		boolean app = false;
		// app folders are expanded to their files until the first other entry
		for (FileEntry4 fd : list) {
			if(!(fd instanceof AppFolder)){
				app = false;
				break;
			}
			app = true;
			AppFolder fd2 = (AppFolder) fd;
			QueryResult fs = resultsByFile.get(fd2);
			actualList.addAll(fs.getFiles());
		}
		if(!app)
			actualList.addAll(list);
		super.performMove(selection, actualList);
	}

	@Override
	protected void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		int[] location = new int[2];
		// location[1] is the address bar's on-screen y, which is compared with lastScrollY.
		addressScroll.getLocationOnScreen(location);
		float y = location[1];
		Logger.trace("y = " + y);
		// The header only moves while the address bar is away from lastScrollY.
		if (lastScrollY != y) {
			translateHeader(addressScroll, dy);
		}
	}

    /**
     * Example: on a 1080x1920 screen in landscape, k is about 1.78, so spanCount is 7 at 274 px
     * and wideSpanCount is 3 at 640 px. In portrait the columns are 4 at 270 px and 2 at 540 px.
     * Only the narrow count is set here; applySpanCount switches to the wide count when needed.
     */
    private void updateSpanCounts(boolean portrait){
        int[] metrics = DeviceUtils2.getScreenSize(getActivity());
        int min = Math.min(metrics[0], metrics[1]);
        int max = Math.max(metrics[0], metrics[1]);

        	if(portrait){
                spanCount = defaultSpanCount;
                wideSpanCount = defaultWideSpanCount;
                spanWidth = Math.min(metrics[0], metrics[1]) / spanCount;
                wideSpanWidth = Math.min(metrics[0], metrics[1]) / wideSpanCount;
            }
            else{
                double k = (double) max / (double) min;
                spanCount = (int) (defaultSpanCount * k);
                wideSpanCount = (int) (defaultWideSpanCount * k);
                spanWidth = Math.max(metrics[0], metrics[1]) / spanCount;
                wideSpanWidth = Math.max(metrics[0], metrics[1]) / wideSpanCount;
            }
        
		gridLayoutManager.setSpanCount(spanCount);
		adapter.setDisplayOptions(wideMode, spanCount, spanWidth);
    }

    private void applySpanCount(){
        // In list mode the grid settings are left untouched.
        if(showGrid){
        	if(wideMode){
        		gridLayoutManager.setSpanCount(wideSpanCount);
        		adapter.setDisplayOptions(wideMode, wideSpanCount, wideSpanWidth);
        	} else {
        		gridLayoutManager.setSpanCount(spanCount);
        		adapter.setDisplayOptions(wideMode, spanCount, spanWidth);
        	}
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation, the counts are recomputed, applied for the current mode, and every row
        // is redrawn with the new widths.
        updateSpanCounts(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        applySpanCount();
        adapter.notifyDataSetChanged();
    }
}
