/*
 * Supplies the folder variant of the auto-backup settings screen, with media type 4 and source
 * type 2, and keeps its switch state and last backup time in AppPreferences. When the screen is
 * opened with a "folder_path" argument list, it offers to add those folders, skips any already
 * stored and caps the stored total at 10, then updates the path count.
 */
package app.promo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppPreferences;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BackupFolderSettingFragment extends AutoBackupSettingFragment {

    @Override
    protected int getTitleResId() {
        return R.string.auto_backup_file_text;
    }

    @Override
    protected int getSourceType() {
        return 2;
    }

    @Override
    public int getMediaType() {
        return 4;
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        headImage.setImageResource(R.drawable.ic_file_backup_b);
        watchText.setText(R.string.watch_backup_file);

        // Non-premium users have the folder preference forced off before the checkbox reads it, so
        // the switch cannot stay on without premium.
        if(!isPremium()) {
            AppPreferences.getInstance().setFolderBackupEnabled(false);
        }

        switchBox.setChecked(AppPreferences.getInstance().isFolderBackupEnabled());

        ArrayList<String> pathList = null;
        Bundle arg = getArguments();
        if (arg != null) {
            pathList = arg.getStringArrayList("folder_path");
            // Clearing the arguments after reading them means the add-folder dialog appears once,
            // even if refreshState runs again.
            arg.clear();
        }

        if(pathList != null && pathList.size() > 0) {
            showAddFolderDialog(pathList);
        }
    }

    private void showAddFolderDialog(final ArrayList<String> list) {
        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setTitle(R.string.auto_backup_add_folder);
        builder.setMessage(getString(R.string.auto_backup_folder_add_paths_tips, list.size()));

        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                List<String> pathList = new ArrayList<String>();

                List<BackupFolder> folderList = AutoBackupDb.getInstance(getActivity()).getFolders(4);
                int count = folderList.size();
                // At most 10 folders can be backed up
                if(count >= 10) {
                    ToastUtils.show(getActivity(), getString(R.string.auto_backup_up_to_n_folders, 10), Toast.LENGTH_LONG);
                    return;
                }

                if(count > 0) {
                    List<String> existList = new ArrayList<String>();
                    for(BackupFolder item: folderList) {
                        existList.add(item.path);
                    }
                    for(String path: list) {
                        // Duplicates are found by exact path string match against the stored
                        // folders.
                        if(!existList.contains(path)) {
                            pathList.add(path);
                        }
                    }
                } else {
                    pathList = list;
                }
                if(pathList.size() == 0) {
                    ToastUtils.show(getActivity(), R.string.auto_backup_folder_add_paths_unneed, Toast.LENGTH_LONG);
                    return;
                }

                ArrayList<BackupFolder> addList = new ArrayList<BackupFolder>();
                int lastCount = 0;
                for(String path: pathList) {
                    BackupFolder folder = new BackupFolder();
                    folder.path = path;
                    folder.type = 4;
                    addList.add(folder);
                    // Example: with 8 stored and 5 new paths, the second folder makes 2 + 8 = 10,
                    // so lastCount is 5 - 2 = 3 and only 2 folders are added.
                    if((addList.size() + count) >= 10) {
                        lastCount = pathList.size() - addList.size();
                        break;
                    }
                }
                AutoBackupDb.getInstance(getActivity()).addFolders(addList);

                if(lastCount > 0) {
                    String text = getString(R.string.auto_backup_up_to_n_folders, 10) + getString(R.string.auto_backup_folder_add_paths_fail, lastCount);
                    ToastUtils.show(getActivity(), text, Toast.LENGTH_LONG);

                } else {
                    String text = getString(R.string.auto_backup_folder_add_paths_success, addList.size());
                    ToastUtils.show(getActivity(), text, Toast.LENGTH_LONG);
                }

                // Counts again from the database rather than adding, so the label matches the
                // stored rows.
                String size = AutoBackupDb.getInstance(getActivity()).getFolders(4).size() + "";
                setPathCount(Integer.parseInt(size));
            }
        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected boolean isBackupEnabled() {
        return AppPreferences.getInstance().isFolderBackupEnabled();
    }

    @Override
    protected boolean toggleBackupSwitch() {
        // Flips the preference and the checkbox together and returns the new state, which
        // onSwitchClick uses to schedule or cancel backup.
        boolean backup = isBackupEnabled();
        AppPreferences.getInstance().setFolderBackupEnabled(!backup);
        switchBox.setChecked(!backup);
        return !backup;
    }

    @Override
    protected long getLastBackupTime() {
        return AppPreferences.getInstance().getFolderBackupTime();
    }
}
