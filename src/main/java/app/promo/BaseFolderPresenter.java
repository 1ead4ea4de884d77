/*
 * Holds the folder-selection logic shared by backup folder pickers. It scans a path in the
 * background into one entry per parent folder, then shows the sorted entries on the UI thread.
 * Selection is tracked as two lists against a stored count: selectedItems holds newly picked
 * folders, backedUpItems holds stored folders the user unpicked, and backedUpCount is the number
 * stored in AutoBackupDb. isSelectionFull, commitSelections, restoreSelections and storeSelections
 * all work from these three, so a change to one must keep the others consistent. Results go back
 * to the activity as a RESULT_OK intent carrying the folder count.
 */
package app.promo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.autobackup.activity.SelectionCache;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.ActionButtonHost;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class BaseFolderPresenter implements FolderPickerContract {

    /**
     * The picker view this presenter drives; every list, selection and context call goes through
     * it.
     */
    private final BasePage pickerView;
    /**
     * Number of folders stored for this picker's type; subclasses set it from the database and
     * commitSelections adjusts it.
     */
    protected int backedUpCount;
    private final List<FileEntry4> backedUpItems;
    private final List<FileEntry4> selectedItems;

    public BaseFolderPresenter(BasePage picker) {
        backedUpItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        pickerView = picker;
    }

    /**
     * 扫描目录
     */
    protected void loadFoldersAsync(final String path) {
        // 在后台扫描目录
        BackgroundExecutor.runInBackground(() -> loadFolders(path));
    }

    private void loadFolders(String path) {
        // 从路径扫描目录
        List<FileEntry4> files4;
        try {
            // A failed listing becomes an empty list, so the picker shows no folders instead of
            // failing.
            files4 = FileSystem.getInstance().listFiles(path);
        } catch(FileSystemException fse) {
            files4 = new ArrayList<>();
        }

        // 遍历过去，添加里面的所有文件夹
        HashMap<String, FileLocation> folders = new HashMap<>();
        List<FileEntry4> fileList = new ArrayList<>();
        for (FileEntry4 file4 : files4) {
            // 获取文件夹路径或者文件路径
            String folderPath = PathUtils.getParentPath(file4.getPath());
            // Parent folders the picker may not touch are dropped before counting.
            if (PathUtils.isRestrictedPath(folderPath)) continue;
            FileLocation location;
            // Each parent becomes one FileLocation whose "item_count" extra counts its listed
            // entries. Example: /a/x.jpg, /a/y.jpg and /b/z.jpg give /a with count 2 and /b with
            // count 1.
            if (folders.containsKey(folderPath)) {
                location = folders.get(folderPath);
                int count = (Integer) location.getExtra("item_count");
                location.putExtra("item_count", count + 1);
            } else {
                location = new FileLocation(folderPath);
                location.putExtra("item_count", 1);
                folders.put(folderPath, location);
                fileList.add(location);
                // The hook fires once per new folder, from inside the background scan and before
                // sorting.
                onFolderAdded(location);
            }
        }

        Collections.sort(fileList, pickerView.getComparator());
        // Sorting uses the picker's own comparator; the list is handed over through the content
        // view's post so the picker is updated on the UI thread.
        pickerView.getContentView().post(() -> showFolders(fileList));
    }

    private void showFolders(List fileList) {
        updateFolderList(fileList);
    }

    protected void onFolderAdded(FileEntry4 path) {
    }

    @Override
    public void onFoldersLoaded(List<FileEntry4> files) {
    }

    @Override
    public void restoreSelection(List<FileEntry4> files) {
    }

    private void updateFolderList(List<FileEntry4> folders) {
        // Old selection and pending lists are cleared before the new items are set, because their
        // positions and entries belong to the previous list.
        pickerView.resetSelection();
        selectedItems.clear();
        backedUpItems.clear();
        pickerView.setItems(folders);
    }

    @Override
    public void onBindItem(final BasePage.ItemViewHolder item, int pos) {
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int pos, boolean selectable, boolean azVersion) {
        // Default limit of five; subclasses pass their own limit.
        int maxCount = 5;
        selectFolder(maxCount, pos);
        return true;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int pos) {
        return false;
    }

    /**
     * 选择文件夹
     * @param maxCount 最大文件夹个数
     */
    protected void selectFolder(int maxCount, int pos) {

        // Clicks only start select mode. Once in it, this returns without changes, and later
        // changes come through toggleFolder.
        if (pickerView.isSelectMode()) return;

        // A full selection refuses the folder.
        if (isSelectionFull(maxCount)) {
            ToastUtils.show(pickerView.getContext().
                    getString(R.string.auto_backup_up_to_n_folders, maxCount));
            return;
        }

        FileEntry4 item = pickerView.getItem(pos);
        if (item == null) return;
        // Restricted paths are refused with a toast and never enter the selection.
        if (PathUtils.isRestrictedPath(item.getAbsolutePath())) {
            ToastUtils.show(R.string.operation_not_supported_message);
            return;
        }

        pickerView.setSelectMode(true);
        selectedItems.add(item);
        pickerView.selectItem(pos);
    }

    @Override
    public void updateConfirmButton() {
        TextView button = ((ActionButtonHost)pickerView).getActionButton();
        // The button is enabled first and disabled only when nothing is selected; otherwise its
        // label shows the selected count.
        button.setEnabled(true);
        if (pickerView.getSelectedCount() == 0) {
            button.setText(R.string.at_least_one_folder);
            button.setEnabled(false);
        } else {
            String text = pickerView.getContext().getString(
                    R.string.confirm_size, pickerView.getSelectedCount());
            button.setText(text);
        }
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.ViewHolder item, int position) {
        int maxCount = 5;
        return toggleFolder(position, maxCount);
    }

    protected boolean toggleFolder(int position, int maxCount) {
        // Deselecting a new pick removes it from selectedItems, while deselecting a stored folder
        // queues it in backedUpItems. Selecting first undoes a queued removal and otherwise adds a
        // new pick. Returns true when the tap is refused with a toast, and false after the lists
        // change.
        boolean selected = pickerView.isItemSelected(position);
        // The limit applies only when adding, so deselecting is allowed even at the limit.
        if (!selected && isSelectionFull(maxCount)) {
            ToastUtils.show(pickerView.getContext()
                    .getString(R.string.auto_backup_up_to_n_folders, maxCount));
            return true;
        }

        FileEntry4 item = (FileEntry4) pickerView.getItems().get(position);
        if (PathUtils.isRestrictedPath(item.getAbsolutePath())) {
            ToastUtils.show(R.string.operation_not_supported_message);
            return true;
        }

        if (selected) {
            if (!selectedItems.remove(item)) {
                backedUpItems.add(item);
            }
        } else {
            if (!backedUpItems.remove(item)) {
                selectedItems.add(item);
            }
        }
        return false;
    }

    @Override
    public boolean isSelectionFull(int maxCount) {
        // Net total = stored + new − unpicked stored. Example: 3 stored, 2 new and 0 unpicked
        // gives 5, which is full at the default maxCount of 5; unpicking one stored folder brings
        // it down to 4.
        int count = selectedItems.size() + backedUpCount;
        return (count - backedUpItems.size()) >= maxCount;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void clearSelection(boolean destroy) {
        // destroy is not used; both pending lists are emptied either way.
        selectedItems.clear();
        backedUpItems.clear();
    }

    /**
     * Deletes each unpicked stored folder by path and type, inserts the new picks under the same
     * type, then sets the updated count as the result and finishes the activity. Example: 3
     * stored, 1 unpicked and 2 new leaves 4.
     */
    protected void commitSelections(int local) {
        BackupFolder item = new BackupFolder();
        for (FileEntry4 folder : backedUpItems) {
            item.path = folder.getPath();
            item.type = local;
            AutoBackupDb.getInstance(pickerView.getContext()).delete(item);
            backedUpCount--;
        }

        List<BackupFolder> items = new ArrayList<>();
        for (FileEntry4 file4 : selectedItems) {
            BackupFolder folder = new BackupFolder();
            folder.path = file4.getPath();
            folder.type = local;
            items.add(folder);
            backedUpCount++;
        }
        AutoBackupDb.getInstance(pickerView.getContext()).insert(items);
        setResultFolderCount(backedUpCount);
        pickerView.getActivity().finish();
    }

    protected void restoreSelections(List<FileEntry4> files4, int local) {
        // Select mode is entered before any item is marked.
        pickerView.setSelectMode(true);

        HashSet<String> folders = loadBackedUpPaths(local);
        // The count starts from the database, before cached changes are replayed.
        backedUpCount = folders.size();
        // 从任务里恢复选项
        SelectionCache data = SelectionCache.getInstance();
        if (data != null) {
            for (FileEntry4 file4 : data.addedItems) {
                selectedItems.add(file4);
                folders.add(file4.getPath());
            }
            // Each cached list is cleared after replay so a later restore does not apply it twice.
            data.addedItems.clear();
            for (FileEntry4 file4 : data.removedItems) {
                backedUpItems.add(file4);
                folders.remove(file4.getPath());
            }
            data.removedItems.clear();
        }

        // Marks each listed folder whose path is stored or re-added and has not been removed.
        for (int i = 0; i < files4.size(); i++) {
            FileEntry4 file4 = files4.get(i);
            if (folders.contains(file4.getPath())) {
                pickerView.selectItem(i);
            }
        }
    }

    /**
     * Collects the paths of all rows of the given type.
     */
    private HashSet<String> loadBackedUpPaths(int local) {
        ArrayList<BackupFolder> items = AutoBackupDb.getInstance(pickerView.getContext()).query(local);
        HashSet<String> paths = new HashSet<>();
        for (BackupFolder item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    @Override
    public void setEmptyText(TextView view) {
        view.setText(R.string.folder_empty);
    }

    @Override
    public void storeSelections(SelectionCache data) {
        // Stores references to the live lists, not copies, so later edits to them show in the
        // cache.
        data.removedItems = backedUpItems;
        data.addedItems = selectedItems;
    }

    /**
     * 设置下返回结果里的计数
     */
    final void setResultFolderCount(int count) {
        // Each call replaces the activity's earlier result, so the last count set before the
        // activity finishes wins.
        Activity activity = pickerView.getActivity();
        Intent data = new Intent();
        data.putExtra("extra_folder_count", count);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
