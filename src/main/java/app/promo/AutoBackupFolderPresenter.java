/*
 * Drives the folder picker for type-4 backup folders, with a limit of ten. loadSelection opens the
 * cached or default path and reads the already stored type-4 folders from AutoBackupDb. Clicks and
 * taps select folders through the base class limit checks. saveSelection inserts only folders that
 * are not already stored and reports the new total to the activity. Selected items and the last
 * path are exchanged with SelectionCache.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.autobackup.activity.SelectionCache;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.explorer.view.FolderPickerView;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

public class AutoBackupFolderPresenter extends BaseFolderPresenter {

    /**
     * Same object as the base class picker, kept under its FolderPickerView type for the calls
     * only that type offers.
     */
    private FolderPickerView folderView;
    /**
     * Paths already stored as type 4; filled by loadSelection and used by saveSelection to skip
     * folders that are already stored.
     */
    private ArrayList<String> backedUpIds;

    public AutoBackupFolderPresenter(FolderPickerView view) {
        super(view);
        backedUpIds = new ArrayList<>();
        folderView = view;
        view.setDisplayMode(3);
    }

    @Override
    public void loadSelection() {
        SelectionCache data = SelectionCache.getInstance();
        // A cached lastPath is used once and then cleared, so the next load falls back to the
        // default path.
        if (data == null || data.lastPath == null) {
            folderView.openPath(PathUtils.getDefaultPath());
        } else {
            folderView.restorePath(data.lastPath);
            data.lastPath = null;
        }
        folderView.refresh();
        folderView.resetHeader();
        folderView.getActivity().setTitle(R.string.auto_backup_choose_folder);
        folderView.setPickerEnabled(true);

        // 加载个数信息
        ArrayList<BackupFolder> items = AutoBackupDb.getInstance(folderView.getContext()).query(4);
        for (BackupFolder item : items) {
            backedUpIds.add(item.path);
        }

        backedUpCount = items.size();
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int pos, boolean selectable, boolean azVersion) {
        // 9 + 1 sets a limit of ten folders, against the base class default of five.
        selectFolder(9 + 1, pos);
        return true;
    }

    @Override
    public void saveSelection() {
        // 新加的文件夹
        List<BackupFolder> items = new ArrayList<>();
        for (FileEntry4 folder : folderView.getSelectedItems()) {
            // Comparing paths keeps a stored folder from being inserted again. Example: with /a
            // stored and /a, /b selected, only /b is inserted and the count rises by one.
            if (!backedUpIds.contains(folder.getPath())) {
                BackupFolder item = new BackupFolder();
                item.path = folder.getPath();
                item.type = 4;
                items.add(item);
            }
        }

        AutoBackupDb.getInstance(folderView.getContext()).insert(items);

        backedUpCount += items.size();
        // Leaves picking: switches the view to mode 1 and drops select mode before the count
        // result is set on the activity.
        folderView.switchMode(1);
        folderView.setSelectMode(false);
        setResultFolderCount(backedUpCount);
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.ViewHolder item, int position) {
        // Outside select mode, taps return false without touching the selection.
        if (!folderView.isSelectMode()) {
            return false;
        }
        return toggleFolder(position, 9 + 1);
    }

    @Override
    public boolean onBackPressed() {
        // Back steps out one level at a time: first the selection, then the directory, then the
        // picker itself. Every branch returns true, so this presenter always consumes back.
        if (folderView.isSelectMode()) {
            folderView.deselectAll();
            folderView.setSelectMode(false);
            return true;
        } else if (!folderView.isAtRoot()) {
            folderView.goUp();
            return true;
        } else {
            folderView.resetHeader();
            folderView.switchMode(1);
            return true;
        }
    }

    @Override
    public void onFoldersLoaded(List<FileEntry4> files) {
        // An empty folder has nothing to select, so select mode is dropped.
        if (files.isEmpty()) {
            folderView.setSelectMode(false);
        }
    }

    @Override
    public void restoreSelection(List<FileEntry4> files4) {
        SelectionCache data = SelectionCache.getInstance();
        if (data == null) {
            return;
        }
        List<FileEntry4> selected = data.selectedItems;
        // With nothing cached, the current selection is left as it is.
        if (selected.isEmpty()) return;

        folderView.setSelectMode(true);
        for (int i = 0; i < files4.size(); i++) {
            FileEntry4 file4 = files4.get(i);
            // Matching uses FileEntry4 equality against the cached list; the cache is cleared
            // afterwards so the same selection is not restored twice.
            if (selected.contains(file4)) {
                folderView.selectItem(i);
            }
        }
        selected.clear();
    }

    @Override
    public void storeSelections(SelectionCache data) {
        super.storeSelections(data);
        // Selected items are cached only while in select mode, in addition to the base class's
        // added and removed lists.
        if (folderView.isSelectMode()) {
            data.selectedItems = folderView.getSelectedItems();
        }
    }
}
