/*
 * Base for the explorer's pages. It inflates a layout, and when that layout has a file_list
 * RecyclerView it lists a location into it; otherwise it hands the page its arguments through
 * hooks. onLoadItems lists through the FileSource or the FileSystem, applying the hidden-file and
 * hide-list filters, sorts with the PageContext, stores the result in entries and then tells the
 * path and page listeners. Selection is kept as positions into entries, so it is reset whenever a
 * new location is listed. Many later members are hooks and aliases with empty or forwarding bodies
 * that subclasses override.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.HistoryManager;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSource;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import app.promo.HiddenFileFilter;
import app.promo.IconLoader;
import app.promo.ImageThumbnailProvider;
import app.promo.PageContext;
import app.promo.ThumbnailProvider;
import app.promo.VideoThumbnailProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * A page of a window of the main screen: the entries of a location in a RecyclerView, with an
 * empty view, sorted by the order of its window ({@link PageContext}) and reporting loads to the
 * window ({@link PageListener}). A tap on a folder goes in, {@link #navigateUp()} goes back up, a
 * long press starts selecting. Subclasses give their own layout and views through the init hooks.
 */
public abstract class BasePage {

    /** The window holding the page. */
    public interface PageListener {
        /**
         * Called once per load; success is false when the listing threw.
         */
        void onPageLoaded(BasePage page, boolean success);

        /**
         * The default does nothing, so windows that ignore selection need not implement it.
         */
        default void onSelectionChanged(BasePage page) {
        }
    }

    public interface OnPathChangedListener {
        void onPathChanged(String path, boolean canUp);

        /**
         * The page itself calls only the two-argument form.
         */
        void onPathChanged(String path, boolean canUp, boolean updateHistory);
    }

    /** Told of a tap on a file (not a folder). */
    public interface OnFileSelectedListener {
        void onFileSelected(FileEntry4 fileEntry);
    }

    /**
     * context and activity, like activityContext further down, all hold the one activity given to
     * the constructor.
     */
    protected final Activity context;
    protected final Activity activity;
    protected PageContext pageContext;
    protected PageListener pageListener;
    protected OnPathChangedListener pathListener;
    protected OnFileSelectedListener fileSelectedListener;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.Adapter adapter;
    protected View emptyView;
    protected ImageView emptyImage;
    protected TextView emptyText;
    protected FileEntry4 currentEntry;
    protected List<FileEntry4> entries = new ArrayList<>();
    protected FileFilter2 fileFilter;
    protected FileSource fileSource;
    protected boolean selectMode;
    /**
     * Positions into entries, kept sorted so getSelectedFiles returns them in list order.
     */
    protected final TreeSet<Integer> selected = new TreeSet<>();
    /**
     * Paths this page showed, oldest first, each at most once (see visit).
     */
    private final List<String> visitedPaths = new ArrayList<>();
    protected boolean destroyed;
    /**
     * Created on the first thumbnail request by loadThumbnail.
     */
    private ThumbnailProvider[] thumbnailProviders;

    /**
     * Overrides of getLayoutId, initViews, initView and onInitViews are called from here, before a
     * subclass's own field initializers have run, so they cannot rely on subclass fields. This
     * class's fields declared further down, such as selectedItems and uiHandler, are already
     * initialised.
     */
    public BasePage(Activity context, PageContext pageContext, PageListener listener) {
        this.context = context;
        this.activity = context;
        this.activityContext = context;
        this.pageContext = pageContext;
        this.pageListener = listener;
        // Inflated with no parent, so the layout params of the root are not applied here.
        this.rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        inflater = LayoutInflater.from(context);
        bodyView = findView(R.id.file_list);
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.page_file_list;
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.file_list);
        // Layouts without file_list take the onInitViews path, leaving recyclerView, adapter and
        // emptyView null.
        if (recyclerView == null) {
            onInitViews();
            return;
        }
        // initView runs last, so overrides see the adapter and the empty view in place.
        initEmptyView();
        initAdapter();
        initView();
    }

    protected void initEmptyView() {
        emptyView = View.inflate(context, R.layout.mtd_content_empty_view_layout, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.content_empty_iv);
        emptyImage.setImageResource(R.drawable.none_folder);
        emptyText = (TextView) emptyView.findViewById(R.id.content_empty_tv);
        emptyText.setText(R.string.folder_empty);
        ((ViewGroup) findView(R.id.empty_container)).addView(emptyView);
    }

    protected void initAdapter() {
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads the page's entries list and selection directly.
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
    }

    /** Icons (view modes 0-2) in a grid of 5, 4 or 3 columns, else a list; detail rows (6-8) also show size and date. */
    protected RecyclerView.LayoutManager createLayoutManager() {
        int mode = com.ez.explorer.pop.AppSettings.getInstance().getViewMode();
        // Read on each call, so updateViewMode picks up a changed mode; modes 3 and above all
        // share the linear list.
        return mode < 3 ? new android.support.v7.widget.GridLayoutManager(context, 5 - mode) : new LinearLayoutManager(context);
    }

    protected void showEmptyView() {
        findView(R.id.empty_container).setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        findView(R.id.empty_container).setVisibility(View.GONE);
    }

    // ----- browsing -----

    public void browseTo(String path) {
        // Called with no arguments; browse turns the path into an entry through FileSystem.
        openPath(path, null);
    }

    public void navigateTo(FileEntry4 entry) {
        navigateTo(entry, null);
    }

    public void navigateTo(FileEntry4 entry, TypedMap args) {
        // Cleared first because the selected positions refer to the old list.
        resetSelection();
        onLoadItems(entry, args);
    }

    /** Lists the folder through the file systems, filtered (and the hide list's entries left out) and sorted, then shows it. */
    protected void onLoadItems(FileEntry4 entry, TypedMap args) {
        if (recyclerView == null) {
            // Pages without a file list receive the arguments instead, and currentEntry stays
            // unchanged.
            onArgumentsChanged(entry, args);
            return;
        }
        // Set before listing, so after a failure the page still points at the new entry, with an
        // empty list.
        currentEntry = entry;
        currentPath = entry.getAbsolutePath();
        List<FileEntry4> list;
        boolean ok = true;
        // A filter set through setFileFilter replaces the hidden-files choice; otherwise the
        // setting picks either all entries or a HiddenFileFilter.
        FileFilter2 shown = fileFilter != null ? fileFilter
                : AppSettings.getInstance().isShowHiddenFiles() ? FileFilter2.ALL : new HiddenFileFilter();
        PathFilter hideList = new PathFilter(entry.getAbsolutePath(), 0);
        // An entry is shown only if both the chosen filter and the folder's hide list accept it.
        FileFilter2 filter = e -> shown.accept(e) && hideList.accept(e);
        try {
            // A FileSource gets the arguments, or an empty TypedMap when none were given; the
            // FileSystem call takes no arguments.
            list = fileSource != null ? fileSource.listFiles(entry, filter, args != null ? args : new TypedMap())
                    : FileSystem.getInstance().listFiles(entry, false, filter);
            if (pageContext != null) {
                // The PageContext doubles as the comparator; without one the source's order is
                // kept.
                Collections.sort(list, pageContext);
            }
        } catch (FileSystemException e) {
            list = new ArrayList<>();
            ok = false;
        }
        setItems(list);
        // LoadResult is given !ok, so true here means the listing failed.
        onLoadFinished(new app.promo.LoadResult(!ok), list);
        if (ok) {
            // Only successful loads enter the page's history and the app's history.
            visit(getPath());
        }
        if (pathListener != null) {
            // canUp follows getParentPath, so "/" and paths not starting with a slash report
            // false.
            pathListener.onPathChanged(getPath(), getParentPath() != null);
        }
        if (pageListener != null) {
            pageListener.onPageLoaded(this, ok);
        }
    }

    /** Records the path as visited by this page and in the app's history. */
    private void visit(String path) {
        // Removing first moves a repeated path to the end instead of listing it twice.
        visitedPaths.remove(path);
        visitedPaths.add(path);
        HistoryManager history = HistoryManager.getInstance();
        try {
            if (!history.isLoaded()) {
                // The history is loaded lazily; if loading fails, the path is kept only in this
                // page's list.
                history.load();
            }
        } catch (IOException e) {
            return;
        }
        history.add(path, false);
    }

    /** The paths this page went through, the current one marked. */
    public HistoryManager.HistoryEntry[] getHistoryEntries() {
        HistoryManager.HistoryEntry[] entries = new HistoryManager.HistoryEntry[visitedPaths.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new HistoryManager.HistoryEntry(visitedPaths.get(i));
            // The current path is marked by comparing with getPath; since visitedPaths holds no
            // duplicates, at most one entry is marked.
            entries[i].current = visitedPaths.get(i).equals(getPath());
        }
        return entries;
    }

    /** Goes to the parent folder; null (and no move) at the top. */
    public FileEntry4 navigateUp() {
        // Pages with a root file of their own handle Back through goToParent; the base getRootFile
        // returns null.
        if (getRootFile() != null) {
            return goToParent();
        }
        String parent = getParentPath();
        if (parent == null) {
            return null;
        }
        // Example: /sdcard/Download gives /sdcard, which is then listed through navigateTo.
        FileEntry4 up = FileSystem.getEntryForPath(parent);
        navigateTo(up);
        return up;
    }

    protected String getParentPath() {
        String path = getPath();
        return path == null || !path.startsWith("/") ? null : new File(path).getParent();
    }

    public void refresh(boolean forceReload) {
        // Before the first load nothing happens; the arguments of the earlier load are not passed
        // again.
        if (currentEntry != null) {
            resetSelection();
            onLoadItems(currentEntry, null);
        }
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<FileEntry4> list) {
        // The list is kept by reference, so later changes the caller makes to it show up in
        // entries.
        entries = list;
        // Adapters that keep their own items are given the list before the change is announced.
        if (adapter instanceof GridAdapter) {
            ((GridAdapter<FileEntry4>) adapter).setItems(list);
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the empty container; this also happens after a failed load.
        if (list.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /** Replaces the hidden-files setting as the page's filter. */
    public void setFileFilter(FileFilter2 filter) {
        this.fileFilter = filter;
    }

    /** Lists through the source instead of the folder on disk. */
    public void setFileSource(FileSource source) {
        this.fileSource = source;
    }

    public FileSource getFileSource() {
        return fileSource;
    }

    public void setComparator(PageContext comparator) {
        this.pageContext = comparator;
    }

    public PageContext getComparator() {
        return pageContext;
    }

    public FileEntry4 getCurrentFile() {
        return currentEntry;
    }

    public String getPath() {
        return currentEntry == null ? null : currentEntry.getAbsolutePath();
    }

    public List<FileEntry4> getEntries() {
        return entries;
    }

    public FileEntry4 getItem(int position) {
        // Out-of-range positions, including -1 from indexOf, give null instead of throwing.
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    protected void onItemClick(int position) {
        FileEntry4 entry = getItem(position);
        if (entry == null) {
            return;
        }
        // An outside click listener takes every tap outside select mode, before folders or files
        // are handled; it is given no view.
        if (itemClickListener != null && !selectMode) {
            itemClickListener.onItemClick(recyclerView, null, position);
            return;
        }
        // In select mode a tap toggles the row, folders included, instead of opening it.
        if (selectMode) {
            toggleSelection(position);
        } else if (entry.getFileType().isDirectory()) {
            navigateTo(entry);
        } else if (fileSelectedListener != null) {
            fileSelectedListener.onFileSelected(entry);
        }
    }

    /** A tab of the page was picked; pages with tabs (categories) reload for it. */
    public void onTabChanged(int index) {
        // The base only stores the index, which getCurrentTab reads back.
        currentTab = index;
    }

    // ----- selection -----

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops every selected position.
        if (!selectMode) {
            resetSelection();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void toggleSelection(int position) {
        // remove returns false when the position was not selected, so the same call then adds it,
        // giving a toggle.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        // Only the changed row is rebound, which refreshes its activated state.
        adapter.notifyItemChanged(position);
        if (pageListener != null) {
            pageListener.onSelectionChanged(this);
        }
    }

    public boolean isItemSelected(int position) {
        return selected.contains(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<FileEntry4> getSelectedFiles() {
        List<FileEntry4> files = new ArrayList<>();
        for (int i : selected) {
            // Positions come in ascending order; each must still be valid in entries.
            files.add(entries.get(i));
        }
        return files;
    }

    public void resetSelection() {
        selected.clear();
        // Both selection stores are cleared: the position set and the position-to-entry map.
        selectedItems.clear();
        // The adapter is null for pages without a file list, which still reach this method through
        // navigateTo.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pageListener != null) {
            pageListener.onSelectionChanged(this);
        }
    }

    // ----- host -----

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View getContentView() {
        return rootView;
    }

    public Activity getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        this.pathListener = listener;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.fileSelectedListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onDestroy() {
        destroyed = true;
        onDestroyView();
    }

    public void onDestroyView() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Puts the thumbnail of an image or video in place of its icon once it is made. */
    protected void loadThumbnail(final ImageView icon, final FileEntry4 entry) {
        if (thumbnailProviders == null) {
            // The image provider is tried before the video provider; the first that supports the
            // entry is used and the rest are skipped.
            thumbnailProviders = new ThumbnailProvider[]{new ImageThumbnailProvider(context), new VideoThumbnailProvider(context)};
        }
        for (final ThumbnailProvider provider : thumbnailProviders) {
            if (provider.supports(entry)) {
                // The thumbnail is made off the UI thread and set on it.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap thumbnail = provider.getThumbnail(entry);
                        if (thumbnail != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are recycled, so the tag is compared with the entry; a
                                    // late thumbnail is dropped if the row was rebound to another
                                    // file.
                                    if (icon.getTag() == entry) {
                                        icon.setImageBitmap(thumbnail);
                                    }
                                }
                            });
                        }
                    }
                });
                return;
            }
        }
    }

    /** A row of the list: icon, name, and size (files) with the date. */
    public static class FileViewHolder extends ItemViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView info;

        public FileViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.file_icon);
            name = (TextView) itemView.findViewById(R.id.file_name);
            info = (TextView) itemView.findViewById(R.id.file_info);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.page_file_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, int position) {
            FileEntry4 entry = entries.get(position);
            boolean folder = entry.getFileType().isDirectory();
            // Folders get their own icon; files start with the generic icon until a thumbnail
            // replaces it.
            holder.icon.setImageResource(folder ? IconLoader.getIcon(entry) : R.drawable.format_unkown);
            // The tag must be set before loadThumbnail, which checks it on the UI thread, and the
            // click listeners look it up as well.
            holder.icon.setTag(entry);
            if (!folder) {
                loadThumbnail(holder.icon, entry);
            }
            holder.name.setText(entry.getName());
            String date = DateFormat.getDateFormat(context).format(new Date(entry.lastModified()));
            holder.info.setText(folder ? date : Formatter.formatFileSize(context, entry.length()) + "  " + date);
            holder.info.setVisibility(com.ez.explorer.pop.AppSettings.getInstance().getViewMode() >= 6 ? View.VISIBLE : View.GONE);
            // Activated marks a selected row; toggleSelection rebinds the row, so this state is
            // refreshed.
            holder.itemView.setActivated(selected.contains(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tagged entry is looked up in entries (by equals) instead of trusting the
                    // bound position, which can be stale after the list changed; a missing entry
                    // gives -1, and getItem then returns null.
                    onItemClick(entries.indexOf(holder.icon.getTag()));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press outside select mode starts it, then toggles the pressed row.
                    if (!selectMode) {
                        setSelectMode(true);
                    }
                    toggleSelection(entries.indexOf(holder.icon.getTag()));
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    // ----- pages with their own layout and views (no file list) -----
    protected Activity activityContext;

    public BasePage(Context context, PageContext pageContext, PageListener listener) {
        // Casts, so the context must be an Activity or a ClassCastException is thrown.
        this((Activity) context, pageContext, listener);
    }

    protected void onInitViews() {
        initView();
    }

    /** Such a page is given the arguments it is opened with instead of listing files. */
    protected void onArgumentsChanged(FileEntry4 entry, TypedMap args) {
        // Called from onLoadItems for pages without a file list; onBrowse runs before onPageShown.
        onBrowse(entry, args);
        onPageShown(entry, args);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public String getPageUrl() {
        return getPath();
    }

    protected int getTitleRes() {
        return 0;
    }

    protected void onDataRefresh() {
    }

    // ----- pages that load on their own (archives): a path of their own, loading, messages -----

    public interface LoadCallback {
        void onLoaded(BasePage page, boolean success);
    }

    protected String currentPath;
    protected final List<FileEntry4> fileList = new ArrayList<>();
    /**
     * Main-thread handler shared by loading pages; handler below is the same object.
     */
    protected final android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    protected View progressView;
    protected FeaturedGridViewWrapper.OnItemClickListener itemClickListener;
    /**
     * Forwards to pageListener, which is checked on each call, so a null listener is simply
     * skipped.
     */
    protected final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoaded(BasePage page, boolean success) {
            if (pageListener != null) {
                pageListener.onPageLoaded(page, success);
            }
        }
    };

    /** A page that loads on its own behind the progress view (the flag is unused). */
    public BasePage(Activity context, PageContext pageContext, PageListener listener, boolean multiSelect) {
        this(context, pageContext, listener);
        // Only layouts with progress_view give a non-null value; showLoading, hideLoading and
        // isBusy use it.
        progressView = findView(R.id.progress_view);
    }

    public void openPath(String path, TypedMap extra) {
        // Every path opened by string ends in browse and then navigateTo.
        browse(path, extra);
    }

    public void setOnItemClickListener(FeaturedGridViewWrapper.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public FileEntry4 getParentWrapper() {
        return navigateUp();
    }

    public void refresh() {
        refresh(true);
    }

    public void loadFiles(boolean inBackground) {
        refresh(true);
    }

    public boolean isProgressVisible() {
        return false;
    }

    public void showLoading(String message) {
        // The loading message reuses the empty view's text, shown together with the progress view.
        emptyText.setText(message);
        showEmptyView();
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressView.setVisibility(View.GONE);
        hideEmptyView();
    }

    protected void setFiles(List<FileEntry4> files) {
        // Stored sorted in fileList but not shown; showFiles is what puts a list on screen.
        fileList.clear();
        fileList.addAll(files);
        if (pageContext != null) {
            Collections.sort(fileList, pageContext);
        }
    }

    protected void showFiles(List<FileEntry4> files) {
        // A copy is shown, so later changes to the passed list do not alter entries.
        setItems(new ArrayList<>(files));
    }

    protected void showEmptyMessage(int resId) {
        // Clearing the items shows the empty container, then the message replaces the default
        // text.
        setItems(new ArrayList<FileEntry4>());
        emptyText.setText(resId);
    }

    public String getResString(int resId) {
        return context.getString(resId);
    }

    public void startIntent(android.content.Intent intent) {
        context.startActivity(intent);
    }

    public void clearSelection() {
        setSelectMode(false);
    }

    public boolean isClosed() {
        return destroyed;
    }

    // new-file log page (area newfile): its own list, scroller and handler
    protected com.ez.explorer.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller fastScroller;
    /**
     * Field initialisers run in textual order, so uiHandler is already set here; both names refer
     * to one handler.
     */
    protected final android.os.Handler handler = uiHandler;
    protected FileEntry4 currentLocation;
    public void setPageId(String id) {
    }

    public void setSpanCount(int spanCount) {
    }

    public FileEntry4 getCurrentLocation() {
        // Returns currentEntry, the folder listed last.
        return currentEntry;
    }

    public List<FileEntry4> getAllFiles() {
        return entries;
    }

    public int getFileCount() {
        return getAllFiles().size();
    }

    // home page (area home): a page with its own list, told when it is browsed, shown or focused
    protected void initData() {
    }

    protected void onBrowse(FileEntry4 entry, TypedMap args) {
    }

    public void notifyDataChanged() {
        // Needs a page with an adapter, that is one whose layout has file_list.
        adapter.notifyDataSetChanged();
    }

    public void setContentTouchListener(View.OnTouchListener listener) {
        rootView.setOnTouchListener(listener);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onFocusChanged(boolean focus) {
    }

    public void setDisplayMode(int mode) {
    }

    public String getPagePath() {
        return getPath();
    }

    public String getPageTag() {
        return getPagePath();
    }

    public List<FileEntry4> getFileList() {
        return entries;
    }

    /** The page's own content is in: the explorer takes its path. */
    protected void onContentLoaded() {
        // Reports success with no listing of its own, for pages that fill their views themselves.
        if (pageListener != null) {
            pageListener.onPageLoaded(this, true);
        }
    }

    public void setEditMode(boolean editMode) {
        setSelectMode(editMode);
    }

    /** Redraws the list in the saved view mode. */
    public void updateViewMode() {
        if (recyclerView != null) {
            layoutManager = createLayoutManager();
            // A new layout manager switches between grid and list; the full rebind also updates
            // the info lines.
            recyclerView.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
        }
    }

    // ----- pages with a layout and entries of their own (transfer): hooks they override -----
    protected FileEntry4 rootFile;
    protected ImageView emptyImageView;

    protected void initView() {
    }

    protected void release() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public FileEntry4 getRootFile() {
        // Null here, so navigateUp uses the path's parent unless a subclass returns a root.
        return null;
    }

    public void onViewModeChanged(int type) {
    }

    public void onSelectModeChanged(boolean selectMode) {
    }

    /** Such a page's Back: null leaves it. */
    public FileEntry4 goToParent() {
        return null;
    }

    public void setOnTouchListener(View.OnTouchListener l) {
    }

    protected View findViewById(int id) {
        return findView(id);
    }

    protected Activity getHostActivity() {
        return activity;
    }

    protected android.support.v7.widget.GridLayoutManager createGridLayoutManager() {
        return new android.support.v7.widget.GridLayoutManager(activity, 4);
    }

    protected void onPageShown(FileEntry4 entry, TypedMap args) {
    }

    protected void onDetach() {
    }

    public void onIndexChanged(int index) {
    }

    // pages of their own paths (the download manager): browse, the edit state, the view clicks
    protected boolean loaded;

    public void browse(String path, TypedMap params) {
        // The path becomes a FileEntry4 through FileSystem.getEntryForPath; params reach
        // onLoadItems as the listing arguments.
        navigateTo(FileSystem.getEntryForPath(path), params);
    }

    public boolean isEditing() {
        return selectMode;
    }

    public FileEntry4 getHomeFile() {
        return null;
    }

    public void onViewClick(int viewId) {
    }

    // cloud (area cloud): a page showing its loading progress is busy; reload loads it again
    public boolean isBusy() {
        // Needs a progress view, that is a page built with the four-argument constructor from a
        // layout that has progress_view.
        return progressView.getVisibility() == View.VISIBLE;
    }

    public void reload(boolean force) {
        refresh(force);
    }

    public ViewGroup getContainerView() {
        return (ViewGroup) rootView;
    }

    public Activity getPageContext() {
        return context;
    }

    // folder pickers (area backup): a cell with a checkbox and info lines; picking a row, the listing
    public static class ItemViewHolder extends FeaturedGridViewWrapper.ViewHolder {
        public GridAdapter.InfoView infoView;

        public ItemViewHolder(View itemView) {
            // The row view is passed for both view arguments, together with the layout's checkbox.
            super(itemView, itemView, (android.widget.CheckBox) itemView.findViewById(R.id.checkbox));
        }
    }

    public void selectItem(int position) {
        // Unlike toggleSelection, this leaves an already selected row selected.
        if (!selected.contains(position)) {
            toggleSelection(position);
        }
    }

    public List<FileEntry4> getItems() {
        return entries;
    }

    // ----- pages with tabs and a header of their own (app manager) -----
    private int currentTab;

    public int getCurrentTab() {
        return currentTab;
    }

    protected String getStringRes(int resId) {
        return context.getString(resId);
    }

    protected void onLoadFinished(app.promo.LoadResult result, List<FileEntry4> items) {
    }

    protected void showMessage(int resId) {
        emptyText.setText(resId);
        showEmptyView();
    }

    public void onListChanged(List<FileEntry4> list) {
    }

    public void onRefresh() {
        refresh(true);
    }

    public void onConfigChanged(Configuration config) {
        onConfigurationChanged(config);
    }

    /** A category page (pic://, ...) in a grid gets the category's shortcuts as its first row (HeaderWrapperAdapter). */
    public void bindHeader() {
        // Wraps only once: after wrapping, the RecyclerView's adapter is the header adapter, so a
        // second call fails the first check. It also needs a grid layout and a category the
        // explorer's classify dialog knows for this path.
        if (recyclerView != null && recyclerView.getAdapter() == adapter && layoutManager instanceof android.support.v7.widget.GridLayoutManager
                && activity instanceof com.ez.explorer.pop.view.FileExplorerActivity
                && ((com.ez.explorer.pop.view.FileExplorerActivity) activity).getTopClassifyDialog().getClassifyInfo(getPath()) != null) {
            com.ez.explorer.ui.recycler.HeaderSpanSizeLookup span = new com.ez.explorer.ui.recycler.HeaderSpanSizeLookup((android.support.v7.widget.GridLayoutManager) layoutManager);
            span.setEnabled(true);
            ((android.support.v7.widget.GridLayoutManager) layoutManager).setSpanSizeLookup(span);
            final RecyclerView.Adapter header = new com.ez.explorer.ui.recycler.HeaderWrapperAdapter(activity, recyclerView, getPath());
            // Changes announced by the page's adapter are repeated on the header adapter, which is
            // what the RecyclerView now shows; only full and range changes are forwarded.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    header.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    header.notifyDataSetChanged();
                }
            });
            recyclerView.setAdapter(header);
        }
    }
    // pages with a body of their own (disk usage): the body to replace, selection by position, page hooks
    protected View bodyView;
    protected LayoutInflater inflater;
    protected boolean selectionMode;
    protected final java.util.TreeMap<Integer, FileEntry4> selectedItems = new java.util.TreeMap<>();
    /**
     * Any data change in a selectable view is reported as a selection change.
     */
    protected FeaturedGridViewWrapper.OnDataChangedListener<FileEntry4> selectionListener = data -> {
        if (pageListener != null) {
            pageListener.onSelectionChanged(this);
        }
    };
    /**
     * Routes load results to loadCallback and from there to pageListener.
     */
    protected LoadListener loadListener = (page, success) -> loadCallback.onLoaded(page, success);

    public interface LoadListener {
        void onLoadFinished(BasePage page, boolean success);
    }

    public List<FileEntry4> getSelectedItems() {
        return new ArrayList<>(selectedItems.values());
    }

    /** The first and last selected positions, or null with none selected. */
    protected int[] getSelectionRange() {
        // TreeMap keys are sorted, so this gives the lowest and highest selected positions, for
        // example {2, 9} for rows 2, 5 and 9.
        return selectedItems.isEmpty() ? null : new int[]{selectedItems.firstKey(), selectedItems.lastKey()};
    }

    protected Activity getHostContext() {
        return activity;
    }

    /** Loading the page's own path goes through onPathChange. */
    protected void loadPath(String path) {
        // The base onPathChange is empty, so this does nothing unless overridden.
        onPathChange(path, null);
    }

    public void onPathChange(String path, TypedMap params) {
    }

    public void onLoad() {
    }

    public void setItemSelectListener(FeaturedGridViewWrapper.OnItemSelectListener listener) {
    }

    public FileEntry4 getCurrentDirItem() {
        return currentEntry;
    }

    public int getItemCount() {
        return entries.size();
    }

    public void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public FileEntry4 getBackTarget() {
        // Moves the page up as a side effect, like navigateUp.
        return navigateUp();
    }

    public void reload() {
        refresh(false);
    }

    public void setSelectionMode(boolean selectionMode) {
        setSelectMode(selectionMode);
    }

    public void onSelectionChanged(int position) {
    }

    public List<FileEntry4> getChildItems() {
        return entries;
    }

    /** The address bar row: the explorer's, above the page (none in other screens). */
    public View getAddressBarView() {
        // Looked up in the activity rather than the page, so screens without explorer_address_bar
        // get null.
        return activity.findViewById(R.id.explorer_address_bar);
    }

    public void onAddressBarHidden() {
    }
}
