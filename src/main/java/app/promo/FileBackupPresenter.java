/*
 * Lists the user's backed-up file folders (database type 4) in the folder picker and lets the user
 * remove them. The constructor sets up the page, and loadSelection fills the list from
 * AutoBackupDb. Tapping a row enters selection mode. The confirm button is then relabelled
 * "delete", and saveSelection asks for confirmation before removeSelected deletes rows from the
 * database and the list. Outside selection mode, the confirm button switches the picker to mode 2
 * to add folders. Selections survive through SelectionCache: storeSelections writes them and
 * restoreSelection reapplies and clears them. backedUpCount, inherited from the base presenter,
 * tracks how many folders remain stored.
 */
package app.promo;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.autobackup.activity.SelectionCache;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.explorer.view.FolderPickerView;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFileOps2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBackupPresenter extends BaseFolderPresenter {
    private FolderPickerView view;

    public FileBackupPresenter(FolderPickerView view) {
        super(view);
        this.view = view;
        // Page type 3 and a hidden address bar, because this page shows stored folders rather than
        // a browsable path.
        view.setPageType(3);
        view.setAddressBarVisible(false);
        view.getActivity().setTitle(R.string.auto_backup_file_text);
    }

    @Override
    public void loadSelection() {
        ArrayList<BackupFolder> dbList =
                AutoBackupDb.getInstance(view.getContext()).getFolders(4);
        // Starts from the stored row count; removeSelected decrements it per successful delete and
        // reports it back.
        backedUpCount = dbList.size();

        List<FileEntry4> list = new ArrayList<FileEntry4>();
        for (BackupFolder folder : dbList) {
            list.add(LocalFileOps2.fromPath(folder.path));
        }
        // beginRefresh comes before setFileList so the view treats the new list as a fresh load,
        // sorted with the view's own comparator.
        view.beginRefresh();
        Collections.sort(list, view.getComparator());
        view.setFileList(list);
    }

    @Override
    public void updateConfirmButton() {
        TextView confirmView = view.getConfirmButton();
        // Enabled by default; the only case that disables it is selection mode with nothing
        // selected.
        confirmView.setEnabled(true);
        if (view.isSelectionMode()) {
            confirmView.setText(R.string.action_delete);
            if (view.getSelectedCount() == 0) {
                confirmView.setEnabled(false);
            }
        } else {
            List<FileEntry4> userFolders = view.getFileList();
            // The label reads "add folder" when there is no list or it is empty, and "add more"
            // once at least one folder exists.
            if (userFolders == null || userFolders.isEmpty()) {
                confirmView.setText(R.string.auto_backup_add_folder);
            } else {
                confirmView.setText(R.string.auto_backup_add_more_folder);
            }
        }
    }

    @Override
    public void onFoldersLoaded(List<FileEntry4> folders) {
        // With no folders left there is nothing to select, so selection mode is turned off and the
        // button can return to its add label.
        if (folders.isEmpty()) {
            view.setSelectionMode(false);
        }
    }

    @Override
    public void restoreSelection(List<FileEntry4> folders) {
        // No cache instance means nothing was stored, so the current state is kept.
        SelectionCache autoBackup = SelectionCache.getInstance();
        if (autoBackup == null) {
            return;
        }

        List<FileEntry4> selections = autoBackup.selectedItems;
        // Entries are matched by contains, so a stored selection is re-selected only if an equal
        // entry is in the newly loaded list.
        if (!selections.isEmpty()) {
            view.setSelectionMode(true);
            for (int index = 0; index < folders.size(); index++) {
                if (selections.contains(folders.get(index))) {
                    view.selectItem(index);
                }
            }
            // Clearing the cache makes the saved selection apply once; a later reload starts
            // unselected.
            selections.clear();
        }
    }

    @Override
    public boolean onItemClick(RecyclerView recyclerView, View view,
                               int position, boolean isLeft, boolean pressedLeft) {
        // Only the first tap enters selection mode and selects that row. Once in selection mode
        // this method changes nothing and still reports the click as handled.
        if (this.view.isSelectionMode() == false) {
            this.view.setSelectionMode(true);
            this.view.selectItem(position);
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view
            , int position) {
        // Long clicks are consumed with no action, so no default long-press behaviour runs.
        return true;
    }

    @Override
    public void saveSelection() {
        if (view.isSelectionMode()) {
            // In selection mode the confirm button acts as delete, and removal waits for the user
            // to confirm in this dialog.
            BaseDialog dialog = new BaseDialog(view.getContext());
            dialog.setConfirmButton(view.getContext().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeSelected();
                            dialog.dismiss();
                        }
                    });
            // Cancel has no listener, so it only closes the dialog and the selection stays.
            dialog.setCancelButton(view.getContext().getString(R.string.confirm_cancel), null);
            dialog.setMessage(view.getContext().getString(R.string.auto_backup_confirm_remove));
            dialog.show();
        } else {
            // Outside selection mode the confirm button means "add", which switches the picker to
            // mode 2.
            view.switchMode(2);
        }
    }

    /**
     * 删除时更新所选folder
     */
    private void removeSelected() {
        List<FileEntry4> selections = view.getSelectedFiles();
        // One BackupFolder object is reused for every selected file; type and path are overwritten
        // on each pass before removeFolder reads them.
        BackupFolder removeFolder = new BackupFolder();
        for (FileEntry4 file : selections) {
            removeFolder.type = 4;
            removeFolder.path = file.getAbsolutePath();
            // The counter drops only when the database reports a removal. For example, 5 stored
            // and 2 selected with one failing leaves 4.
            if (AutoBackupDb.getInstance(view.getContext()).removeFolder(removeFolder)) {
                backedUpCount--;
            }
        }
        // The list and adapter are updated even for rows whose database removal failed, so the
        // screen shows every selected row gone.
        view.getFileList().removeAll(selections);
        view.getRecyclerView().getAdapter().notifyDataSetChanged();
        view.setSelectionMode(false);
        setResultFolderCount(backedUpCount);
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.ViewHolder gridItem, int position) {
        // Grid taps are not consumed, so default handling applies.
        return false;
    }

    @Override
    public void setEmptyText(TextView textView) {
        textView.setText(R.string.auto_backup_no_folder);
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only leaves selection mode; a second one falls through to the base
        // presenter.
        if (view.isSelectionMode()) {
            view.setSelectionMode(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void storeSelections(SelectionCache autoBackup) {
        super.storeSelections(autoBackup);
        // Selected files are cached only in selection mode, matching restoreSelection, which
        // re-enters selection mode when it finds cached items.
        if (view.isSelectionMode()) {
            autoBackup.selectedItems = view.getSelectedFiles();
        }
    }
}
