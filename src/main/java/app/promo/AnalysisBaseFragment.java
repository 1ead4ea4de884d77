/*
 * Shows an analysis result as a selectable list and acts on the selected entries. loadItems
 * fetches the result from AnalysisCtrl and wraps each file in an unselected AnalysisItem, and
 * bindList hands those rows to the adapter. The adapter's selection callbacks drive updateToolbar,
 * which enables or disables the two toolbar buttons and shows or hides the select-all, select-none
 * and interval menu items. Each button first gathers the selection on a BackgroundExecutor thread
 * and then continues through StringUtils.post. The move button leads to a folder chooser that
 * pastes into the chosen folder; the delete button may first request storage access and then
 * deletes through FileTaskRunner. A LogManager flush listener, registered in onCreate and removed
 * in onDestroy, reloads the list and clears the selection.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisResultDetailActivity;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.HistoryManager;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.impl.local.LocalFileOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AnalysisBaseFragment extends AnalysisListFragment implements AnalysisAdapter.SelectionListener {
    /**
     * Result of the last AnalysisCtrl.getResult call in loadItems; when it is null, items is set
     * to an empty list.
     */
    protected DuplicateGroups analysisResult;
    protected AnalysisAdapter adapter;
    /**
     * Created in addMenuItems. updateSelectionMenus and hideSelectionMenus dereference them
     * without a null check, so addMenuItems must run before either is called.
     */
    protected ActionMenuItem selectAllItem, selectNoneItem, selectIntervalItem;
    /**
     * Kept in a field so that the OK listener built in showMoveDialog can read the chooser's
     * current path and directory and then dismiss it.
     */
    private FileChooserDialog operationDialog;

    /**
     * Callback with no overridden methods, passed to AnalysisTask.update once a delete finishes.
     */
    protected AnalysisTask.Callback operationCallback = new AnalysisTask.Callback() {
    };

    /**
     * Rows built by loadItems and given to the adapter by bindList.
     */
    protected List<AnalysisItem> items;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Forwards every scroll to the onScrolled hook, which does nothing in this class.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                AnalysisBaseFragment.this.onScrolled(dx, dy);
            }
        });
        setupDecoration();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so a destroyed fragment receives no flush
        // callbacks.
        LogManager.getInstance().addListener(fileChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.getInstance().removeListener(fileChangeListener);
    }


    /**
     * A full flush reloads the list and drops the selection. Flushes of individual items or item
     * sets are ignored.
     */
    private BaseStore.FlushListener fileChangeListener = new BaseStore.FlushListener() {
        @Override
        public void onFlush() {
            onFirstLoad();
            selectNone();
        }

        @Override
        public void onItemSetFlushed(Set<FileItem> set) {

        }

        @Override
        public void onItemsFlushed(List<FileItem> list) {

        }
    };

    @Override
    protected void onMoveClick() {
        // moveSelected calls prepareDelete, which gathers the selection and opens the move-to
        // folder chooser. The statistics event is logged inside try/catch so that a failure there
        // cannot interrupt the operation.
        moveSelected(getActivity());
        try {
            StatisticsManager statisticsManager = StatisticsManager.getInstance();
            statisticsManager.onEvent("Analysis_delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDeleteClick() {
        // deleteSelected calls prepareMove, which may request storage access and then deletes the
        // files in performMove.
        deleteSelected();
    }


    @Override
    protected void initAdapter() {
        // The "internal_storage" type uses a grid adapter. A click on a grid item opens the system
        // app-details screen for that entry's package, which requires every file in this type to
        // be an AppEntry.
        adapter = "internal_storage".equals(analysisType) ? new FileGridAdapter(getActivity(), sortType, analysisType)
                : new AnalysisAdapter(getActivity(), sortType, analysisType);
        if (adapter instanceof FileGridAdapter) {
            ((FileGridAdapter) adapter).setOnFileClickListener(item -> startActivity(new android.content.Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", ((AppEntry) item.file).getPackageName(), null))));
        }
        recyclerView.setAdapter(adapter);
        // The listener is registered only after the adapter is attached. From then on, selection
        // changes reach onTotalSizeChanged and updateToolbar.
        adapter.setSelectionListener(this);
        adapter.notifyDataSetChanged();


        // Only the "largefile" and "newcreate" types turn on the notice banner. For other types
        // noticeView is left untouched. analysisType must be non-null here.
        if (analysisType.equals("largefile")) {
            noticeView.setVisible(true);
            setNoticeText(R.string.analysis_result_detail_big_file_notice_text);
        } else if (analysisType.equals("newcreate")) {
            noticeView.setVisible(true);
            setNoticeText(R.string.analysis_result_detail_new_file_notice_text);
        }
    }


    @Override
    public void onTotalSizeChanged(long totalSize) {
        updateToolbar(totalSize);
    }

    @Override
    public void onItemOpen(AnalysisItem item) {
        openItem(item, false);
    }


    protected void updateToolbar(final long size) {
        // Returns early when the fragment is detached or its activity is finishing, because
        // getResources and the menu invalidation need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean selectEnable = true, selectDeSelect = false;

        // With nothing selected, both buttons get their plain icons and stop taking clicks. With
        // one or more selected, they get white-tinted icons and become clickable.
        if (adapter == null || adapter.getSelectedCount() == 0) {
            Drawable moveto = getResources().getDrawable(R.drawable.toolbar_moveto);
            moveto.setBounds(0, 0, moveto.getIntrinsicWidth(), moveto.getIntrinsicHeight());

            Drawable delete = getResources().getDrawable(R.drawable.toolbar_delete);
            delete.setBounds(0, 0, delete.getIntrinsicWidth(), delete.getIntrinsicHeight());

            deleteButton.setCompoundDrawables(null, delete, null, null);
            moveButton.setCompoundDrawables(null, moveto, null, null);
            deleteButton.setClickable(false);
            moveButton.setClickable(false);

        } else {
            selectDeSelect = true;


            Drawable moveto = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_moveto, R.color.white);
            Drawable delete = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_delete, R.color.white);

            moveto.setBounds(0, 0, moveto.getIntrinsicWidth(), moveto.getIntrinsicHeight());
            delete.setBounds(0, 0, delete.getIntrinsicWidth(), delete.getIntrinsicHeight());

            deleteButton.setCompoundDrawables(null, delete, null, null);
            moveButton.setCompoundDrawables(null, moveto, null, null);
            deleteButton.setClickable(true);
            moveButton.setClickable(true);
        }

        updateEmptyView();

        // The menu flags are computed from the counts. For example, with 5 rows and 5 selected,
        // select-all is hidden and select-none is shown; with 0 selected, select-all is shown and
        // select-none is hidden. The interval item follows adapter.isContiguousSelection.
        if (isSelectionEnabled() && adapter != null && adapter.getItemCount() != 0) {
            selectEnable = adapter.getItemCount() == adapter.getSelectedCount() ? false : true;
            selectDeSelect = adapter.getSelectedCount() == 0 ? false : true;


            updateSelectionMenus(selectEnable, selectDeSelect, adapter.isContiguousSelection());
        } else {
            hideSelectionMenus();
        }
    }

    /**
     * The empty view is made visible only when the adapter has rows, long-click selection is
     * active and sortType is not 3. Every other case hides it and, if selection is enabled, hides
     * the selection menu items.
     */
    protected void updateEmptyView() {
        if (adapter != null && adapter.getItemCount() != 0) {
            if (adapter.getLongClickConsumed()) {
                int sortMode = sortType;
                // in selection
                getResultActivity();
                if (sortMode != 3) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.invalidate();

                } else {
                    emptyView.setVisibility(View.GONE);
                    if (isSelectionEnabled()) {
                        hideSelectionMenus();
                    }
                    listView.invalidate();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (isSelectionEnabled()) {
                    hideSelectionMenus();
                }
                listView.invalidate();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (isSelectionEnabled()) {
                hideSelectionMenus();
            }
            listView.invalidate();
        }

    }


    /**
     * Runs off the main thread. It copies every selected file into files, but records only the
     * first path that PathUtils says needs external permission; after that first hit, the
     * remaining paths are no longer checked.
     */
    protected void prepareMove() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {

                final Collection<AnalysisItem> selected = adapter.getSelectedItems();
                long totalSize = adapter.getTotalSize();
                final List<FileEntry4> files = new ArrayList<FileEntry4>();
                boolean bExternal = false;
                String externalPath = null;

                for (AnalysisItem daItem : selected) {
                    files.add(daItem.file);
                    if (bExternal) {
                        continue;
                    }

                    String itemPath = daItem.file.getAbsolutePath();
                    if (PathUtils.needsExternalPermission(itemPath)) {
                        bExternal = true;
                        externalPath = itemPath;
                    }
                }

                // Adds the adapter's total size to the shared counter before the operation starts.
                sizeCounter.addAndGet(totalSize);

                // When no path needs permission, performMove is posted directly. Otherwise
                // performMove is handed as the callback to LocalFileOps.requestAccess together
                // with the first such path.
                if (TextUtils.isEmpty(externalPath)) {
                    StringUtils.post(new Runnable() {
                        public void run() {
                            performMove(selected, files);
                        }
                    });

                } else {
                    final String pathForRun = externalPath;
                    StringUtils.post(new Runnable() {
                        public void run() {
                            LocalFileOps.requestAccess("s3", getActivity(),
                                    pathForRun, new Runnable() {
                                        public void run() {
                                            performMove(selected, files);
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    protected void performMove(final Collection<AnalysisItem> selected, final List<FileEntry4> files) {
        // The activity must implement SceneHost. When the delete reports a result, AnalysisTask is
        // updated with the returned list and the selected rows are removed from the adapter.
        FileTaskRunner.deleteFiles((SceneHost) getActivity(), files, null, new FileTaskRunner.TaskResultCallback() {
            public void onResult(final List<FileEntry4> newfiles) {
                AnalysisTask.getInstance().update(newfiles, operationCallback);
                removeItems(selected);
            }

        });
    }

    /**
     * Gathers the selected files off the main thread, adds their total size to the counter, and
     * then posts showMoveDialog with the list.
     */
    protected void prepareDelete() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                final Collection<AnalysisItem> selected = adapter.getSelectedItems();
                long totalSize = adapter.getTotalSize();
                final ArrayList<FileEntry4> files = new ArrayList<FileEntry4>();
                for (AnalysisItem daItem : selected) {
                    files.add(daItem.file);
                }
                sizeCounter.addAndGet(totalSize);

                StringUtils.post(new Runnable() {
                    public void run() {
                        showMoveDialog(files);
                    }
                });
            }
        });
    }


    /**
     * Filled by the chooser's OK listener immediately before pasteInto, which pastes its contents.
     */
    public final List<FileEntry4> clipboardFiles = new ArrayList<FileEntry4>();
    private Handler handler = new Handler();


    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    protected void onFirstLoad() {
        reloadData();
    }

    @Override
    protected void loadItems() {
        analysisResult = AnalysisCtrl.getResult(path, analysisType, sortField);
        // A null result leaves an empty list and skips onFilesLoaded. A non-null result with a
        // null file list still calls onFilesLoaded, passing null.
        if (analysisResult == null) {
            items = new ArrayList<AnalysisItem>();
            return;
        } else {

            List<FileEntry4> fileList = analysisResult.getFiles();

            List<AnalysisItem> itemList = new ArrayList<AnalysisItem>();
            if (fileList != null) {
                for (FileEntry4 item0 : fileList) {
                    AnalysisItem item1 = new AnalysisItem();
                    item1.selected = false;
                    item1.file = item0;
                    itemList.add(item1);
                }
            } else {
                itemList = new ArrayList<AnalysisItem>();
            }

            items = itemList;
            onFilesLoaded(fileList);
        }
    }

    @Override
    protected void bindList() {
        // updateToolbar(0) refreshes the buttons and menus for the new rows. showContent receives
        // true only when at least one row exists.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        updateToolbar(0);
        showContent(adapter.getItemCount() != 0);
    }

    protected void moveSelected(final Context context) {
        prepareDelete();
    }

    protected void deleteSelected() {
        prepareMove();
    }

    boolean pasteAllowedHidden = true;

    public boolean isPastable(String destDir) {
        if (destDir != null && !"apk://".equalsIgnoreCase(destDir) && !"book://".equalsIgnoreCase(destDir) && !"pic://".equalsIgnoreCase(destDir) && !"music://".equalsIgnoreCase(destDir) && !"video://".equalsIgnoreCase(destDir) && !"#home_page#".equals(destDir) && !"remote://".equals(destDir) && !PathUtils.isFtpPath(destDir) && !PathUtils.isSftpPath(destDir) && !PathUtils.isSmbPath(destDir) && !PathUtils.isWebDavPath(destDir) && !PathUtils.isBluetoothPath(destDir) && !PathUtils.isNetDiskPath(destDir) && !PathUtils.isSearchPath(destDir) && !PathUtils.isArchivePath(destDir) && !PathUtils.isRecycleBinPath(destDir) && !PathUtils.isAppPath(destDir) && !PathUtils.isHttpPath(destDir) && !PathUtils.isDlnaPath(destDir) && !PathUtils.isFlashAirPath(destDir) && !PathUtils.isCategoryPath(destDir) && !PathUtils.isLibraryPath(destDir) && !PathUtils.isDownloadPath(destDir) && !PathUtils.isRecentPath(destDir) && !PathUtils.isFavoritePath(destDir) && !PathUtils.isGalleryPath(destDir) && !PathUtils.isMediaPath(destDir) && !PathUtils.isDocumentPath(destDir) && !PathUtils.isPicturePath(destDir) && !PathUtils.isMusicPath(destDir) && !PathUtils.isVideoPath(destDir) && !PathUtils.isHistoryPath(destDir)) {
            return true;
        } else {
            return false;
        }

    }

    private void showMoveDialog(ArrayList<FileEntry4> files) {
        final List<FileEntry4> realfiles = files;
        // When the list is empty, a "not selected" toast is shown and no chooser opens.
        if (realfiles.size() == 0) {
            final Context context = getContext();
            ToastUtils.show(context, R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
            return;
        }

        FileFilter2 filter = new FileFilter2() {
            public boolean accept(FileEntry4 item) {
                // pasteAllowedHidden is read each time the filter runs, so the update further down
                // also affects this filter. Names starting with "." are rejected only while that
                // flag is false.
                return (!(item).getName().startsWith(".") || pasteAllowedHidden);
            }
        };

        String ROOT_PATH = AppConstants.getDefaultPath();
        int sortBy = -1;
        // The same sortBy value goes both to the chooser's constructor and to setMode.
        if (PopSettings.useAlternateChooser) {
            sortBy = -2;
        }

        operationDialog = new FileChooserDialog(getActivity(), ROOT_PATH, filter, sortBy);
        operationDialog.setAnimationEnabled(false);

        operationDialog.setNegativeButton(getString(R.string.confirm_cancel),
                null);
        android.content.DialogInterface.OnClickListener moveListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // Records the chosen path in history, replaces clipboardFiles with the selection,
                // pastes into the chooser's current directory and closes the dialog.
                onOperationStart();
                HistoryManager cache = HistoryManager.getInstance();
                cache.add(operationDialog.getCurrentPath(), true);

                clipboardFiles.clear();
                clipboardFiles.addAll(realfiles);
                pasteInto(operationDialog.getCurrentDirectory(), true);

                operationDialog.dismiss();


            }
        };

        // Brings pasteAllowedHidden in line with the show-hidden-files setting. When the setting
        // has changed, the chooser is also reset to the default root path.
        if (pasteAllowedHidden != AppSettings.getInstance().isShowHiddenFiles()) {
            pasteAllowedHidden = AppSettings.getInstance().isShowHiddenFiles();
            operationDialog.setDirectoryMode(true);

            operationDialog.setPath(ROOT_PATH);

        } else {
            operationDialog.setDirectoryMode(true);
        }
        operationDialog.setMode(sortBy);

        operationDialog.setTitle(getActivity().getString(R.string.action_move_to));
        operationDialog.setPositiveButton(getString(R.string.confirm_ok),
                moveListener);

        operationDialog.show();
    }

    public void pasteInto(FileEntry4 dir, boolean isDialog) {
        // A null directory, or one that isPastable rejects, only shows a "paste not allowed"
        // toast.
        if (dir != null && isPastable(dir.getAbsolutePath())) {
            FileTaskRunner.pasteFiles(getActivity(), clipboardFiles, dir,
                    false, isDialog);
        } else {
            ToastUtils.show(getContext(), R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected AnalysisResultDetailActivity getResultActivity() {
        // The host activity must be an AnalysisResultDetailActivity; any other host makes this
        // cast throw.
        return (AnalysisResultDetailActivity) getActivity();
    }

    @Override
    public void selectAll() {
        // Each of the three select actions does nothing unless selection is enabled and an adapter
        // exists.
        if (isSelectionEnabled() && adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void selectNone() {
        if (isSelectionEnabled() && adapter != null) {
            adapter.deselectAll();
        }
    }

    @Override
    public void selectInterval() {
        if (isSelectionEnabled() && adapter != null) {
            adapter.selectRange();
        }
    }

    public void removeItems(Collection<AnalysisItem> items2) {
        for (AnalysisItem item : items2) {
            // removeItem returns -1 for a row it does not hold, and no removal is announced for
            // that row. Once all rows are processed, the selection is cleared and the empty view,
            // content and dialog are updated.
            int position = adapter.removeItem(item);
            if (position != -1)
                adapter.notifyItemRemoved(position);
        }
        adapter.clearSelection();
        updateEmptyView();
        showContent(adapter.getItemCount() != 0);
        hideDialog();
    }

    @Override
    public boolean onBackPressed() {
        // While anything is selected, back clears the selection and consumes the key instead of
        // leaving the screen.
        if (adapter.getSelectedCount() > 0) {
            adapter.deselectAll();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void addMenuItems(List<ActionMenuItem> menuList) {
        // All three items start hidden until updateSelectionMenus shows them, and each click
        // handler returns false.
        selectAllItem = new ActionMenuItem(themedDrawable(R.drawable.toolbar_check_none), localString(R.string.action_select_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectAll();
                return false;
            }
        }).setVisible(false);

        selectNoneItem = new ActionMenuItem(themedDrawable(R.drawable.toolbar_checkall), localString(R.string.action_select_none)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectNone();
                return false;
            }
        }).setVisible(false);

        selectIntervalItem = new ActionMenuItem(themedDrawable(R.drawable.toolbar_check_interval), localString(R.string.action_select_interval)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectInterval();
                return false;
            }
        }).setVisible(false);

        menuList.add(selectAllItem);
        menuList.add(selectNoneItem);
        menuList.add(selectIntervalItem);
    }

    private Drawable themedDrawable(int resId) {
        return ThemeManager.getInstance().getDrawable2(resId);
    }

    private String localString(int resId) {
        return FileExplorerApplication.getInstance().getString(resId);
    }

    public boolean isSelectionEnabled() {
        // Always true in this class, so the selection guards never block here.
        return true;
    }

    protected void onScrolled(int dx, int dy) {

    }

    public void updateSelectionMenus(boolean selectAll, boolean selectNone,
                                     boolean selectRange) {
        if (!isSelectionEnabled()) {
            selectAllItem.setVisible(false);
            selectNoneItem.setVisible(false);
            selectIntervalItem.setVisible(false);

        } else {
            selectAllItem.setVisible(selectAll);
            selectNoneItem.setVisible(selectNone);
            selectIntervalItem.setVisible(selectRange);
        }
        // Invalidating the options menu makes the host redraw the menu with the new visibility.
        if (getResultActivity() != null) {
            getResultActivity().invalidateOptionsMenu();
        }
    }

    public void hideSelectionMenus() {

        // Unlike updateSelectionMenus, this needs an attached result activity, because
        // getResultActivity is called without a null check.
        selectAllItem.setVisible(false);
        selectNoneItem.setVisible(false);
        selectIntervalItem.setVisible(false);
        getResultActivity().invalidateOptionsMenu();
    }

    protected void setupDecoration() {
    }

    protected void finishSelection() {
        hideSelectionMenus();
    }

    protected void refreshSummary() {
        // Recomputes the buttons and menus from the adapter's current total selected size.
        updateToolbar(adapter.getTotalSize());
    }

    protected void onItemsRemoved() {
        updateEmptyView();
        hideDialog();
    }

    protected com.ez.explorer.ui.recycler.DividerItemDecoration itemDivider;
}
