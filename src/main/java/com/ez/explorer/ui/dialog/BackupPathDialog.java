/*
 * Shows a dialog that asks for a backup path, optionally lets the user pick one folder from a list
 * of FileEntry4 items, and reports the result through BackupPathCallback. The constructors store
 * the items before buildDialog runs, because buildDialog decides from them whether the list and
 * its tips are shown. When the list is shown, the adapter and the row click listener share
 * selectedIndex, and the OK handler turns that index into selectedItem. If setCallback has not
 * been called when OK is pressed, the dialog just closes; show() displays the one BaseDialog built
 * per instance.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.FileEntry4;
import com.explorer.file.manager.cleanersuper.R;

import java.util.List;

public class BackupPathDialog {

    private Context context;
    private EditText inputField;
    private BackupPathCallback callback;
    private BaseDialog dialog;
    private List<FileEntry4> items;
    private BackupFolderAdapter folderAdapter;
    private ListView backupList;
    private CheckBox defaultCheckBox;

    /**
     * Index of the highlighted list row; starts at 0, is moved to the saved backup folder by
     * selectDefaultItem and to the tapped row by the list click listener.
     */
    private int selectedIndex = 0;
    /**
     * Stays null unless the item list is non-empty when OK is pressed.
     */
    private FileEntry4 selectedItem;

    /**
     * Leaves items null, so buildDialog hides the list and tips and pre-checks the set-as-default
     * box.
     */
    private BackupPathDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    /**
     * Items are assigned before buildDialog so the folder list gets built; the set-as-default box
     * is hidden, which also lets OK accept an empty input.
     */
    public BackupPathDialog(Context context, String title, String inputText, List<FileEntry4> items) {
        this.context = context;
        this.items = items;
        buildDialog();
        setTitle(title);
        setInputText(inputText);
        defaultCheckBox.setVisibility(View.GONE);
    }

    public BackupPathDialog(Context context, String title, String inputText) {
        this(context, title, inputText, true);
    }

    public BackupPathDialog(Context context, String title, String inputText, boolean showSetDefault) {
        this(context);
        setTitle(title);
        setInputText(inputText);
        // Hiding the box here also turns off the empty-input check in the OK handler.
        defaultCheckBox.setVisibility(showSetDefault ? View.VISIBLE : View.GONE);
    }

    private void buildDialog() {
        int layoutId = R.layout.dialog_pcs_backup_path;
        LinearLayout view = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(layoutId, null);
        inputField = (EditText) view.findViewById(R.id.input);
        dialog = new BaseDialog.Builder(context).setContentView(view).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputText = inputField.getEditableText().toString();
                // An empty input is rejected only while the default box is visible; with the box
                // hidden, an empty string reaches the callback.
                if (inputText.equals("") && defaultCheckBox.getVisibility() != View.GONE) {
                    ToastUtils.show(context, R.string.pcs_bckup_path_empty, Toast.LENGTH_SHORT);
                } else {
                    // The dialog is dismissed before the callback runs, and also when no callback
                    // is set.
                    dialog.dismiss();
                    if (callback != null) {
                        if (items != null) {
                            // While the list is shown, selectedIndex stays within 0 to
                            // items.size() - 1, so get() is in range; an empty list leaves
                            // selectedItem null.
                            if (items.size() > 0) { // get selected item
                                selectedItem = items.get(selectedIndex);
                            }
                        }
                        // setAsDefault is the box's checked state even when the box is hidden,
                        // e.g. true in the no-items case because buildDialog checks it.
                        callback.onConfirm(inputText, selectedItem, defaultCheckBox.isChecked());
                    }
                }
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        backupList = (ListView) view.findViewById(R.id.net_disk_backup_list);
        TextView backupTips = (TextView) view.findViewById(R.id.net_disk_backup_tips);
        backupTips.setText(context.getResources().getString(R.string.net_disk_backup_choose));

        defaultCheckBox = (CheckBox) view.findViewById(R.id.setAsDefault);

        // Only a non-empty list is shown; with no items the box is checked so setAsDefault starts
        // out true.
        if (null != items && items.size() > 0) {
            selectDefaultItem();
            setupList();
            backupList.setVisibility(View.VISIBLE);
            backupTips.setVisibility(View.VISIBLE);
        } else {
            backupList.setVisibility(View.GONE);
            backupTips.setVisibility(View.GONE);
            defaultCheckBox.setChecked(true);
        }
    }

    /**
     * Selects the first item whose path equals the stored backup path; if none matches,
     * selectedIndex keeps its value, 0 on a new dialog.
     */
    private void selectDefaultItem() {
        String backupPath = AppSettings.getInstance().getBackupPath();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(backupPath)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        folderAdapter = new BackupFolderAdapter(context);
        backupList.setAdapter(folderAdapter);
        // A tap only moves the selection and redraws the rows so the checkbox icon follows it;
        // nothing is reported until OK.
        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                folderAdapter.notifyDataSetChanged();
            }
        });

        int itemSize = items.size();
        int expectedHeight = measureItemHeight();
        // Fits the list to up to three rows and shows three and a half rows beyond that, so a
        // cut-off row hints at scrolling; e.g. with 100 px rows, 2 items give 200 px and 5 items
        // give 350 px.
        int realHeight = itemSize > 3 ? (int)(3.5f * expectedHeight) : itemSize * expectedHeight;
        ViewGroup.LayoutParams param = backupList.getLayoutParams();
        // If the list has no layout params yet, its height stays as the layout file sets it.
        if (null != param)
            param.height = realHeight;
    }

    /**
     * Inflates one sample row and measures it with no size limits to get its natural height in
     * pixels.
     */
    private int measureItemHeight() {
        View demoView = LayoutInflater.from(context).inflate(R.layout.item_netdisk_backup_choose, null, false);
        demoView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return demoView.getMeasuredHeight();
    }

    public void setInputText(String text) {
        if (inputField != null) {
            inputField.setText(text);
            // Selecting all the text lets the first keystroke replace the suggested path.
            inputField.selectAll();
        }
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setCallback(BackupPathCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Reads the outer items and selectedIndex directly, so the rows reflect the dialog's current
     * selection whenever the list is redrawn.
     */
    private class BackupFolderAdapter extends BaseAdapter {

        private Context context;

        private BackupFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row and its ViewHolder when the ListView supplies one, and only
            // inflates and looks up child views for new rows.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_netdisk_backup_choose, null, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.net_disk_backup_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.net_disk_backup_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText("GDrive:" + items.get(position).getName());
            // Only the row at selectedIndex gets the pressed checkbox image; the else branch
            // resets recycled rows that showed an earlier selection.
            if (position == selectedIndex) {
                holder.iconView.setImageResource(R.drawable.btn_checkbox_pressed);
            } else {
                holder.iconView.setImageResource(R.drawable.btn_checkbox_normal);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;
        }
    }

    public interface BackupPathCallback {
        /**
         * Called on OK with the entered text, the chosen list item or null, and the default box's
         * checked state.
         */
        void onConfirm(String inputText, FileEntry4 selectedItem, boolean setAsDefault);
    }
}
