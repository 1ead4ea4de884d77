/*
 * Shows a two-group expandable list of APK items, "selected" and "unselected", so the user can
 * pick which packages trigger new-file notifications. The constructor builds the views and then
 * the list, in that order, because initList needs apkList from initViews. OK collects the
 * adapter's selection and stores the chosen package names. If every package is chosen it stores
 * null instead, then reloads and enables NewFileNotifyManager. Cancel and the back-key listener
 * instead ask the adapter to restore its earlier selection. Both buttons can also persist a "don't
 * remind again" flag.
 */
package com.ez.explorer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.log.LogChooseApkGroupInfo;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.ApkExpandableAdapter;
import app.promo.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApkReminderDialog extends Dialog {
    private ApkExpandableAdapter apkAdapter;
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private CheckBox remindCheckBox;
    private ExpandableListView apkList;
    /**
     * The caller's lists are handed to the adapter as group children, not copied, and their
     * combined size is the total used in saveSelection to decide "all chosen".
     */
    private List<LogChooseFileTypeItem> selectedItems;
    private List<LogChooseFileTypeItem> unselectedItems;

    public ApkReminderDialog(Context context, List<LogChooseFileTypeItem> selectedList, List<LogChooseFileTypeItem> unselectedList) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.selectedItems = selectedList;
        this.unselectedItems = unselectedList;
        // The whole view tree and adapter are built here, so every field below is set before the
        // dialog can be shown.
        setupDialog();
    }

    private void setupDialog() {
        // Touches outside are ignored, but setCancelable(true) still lets the back key cancel the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();
        initList();
    }

    /**
     * Always returns exactly two groups, selected first and unselected second, each with count
     * equal to its children's size.
     */
    private List<LogChooseApkGroupInfo> buildApkGroups() {
        List<LogChooseApkGroupInfo> groups = new ArrayList<>();

        LogChooseApkGroupInfo selectedGroup = new LogChooseApkGroupInfo();
        selectedGroup.name = context.getString(R.string.log_choose_apk_selected);
        selectedGroup.count = selectedItems.size();
        // The cast requires the caller to pass ArrayList instances; any other List implementation
        // would throw ClassCastException here.
        selectedGroup.children = (ArrayList<LogChooseFileTypeItem>) selectedItems;

        LogChooseApkGroupInfo unselectedGroup = new LogChooseApkGroupInfo();
        unselectedGroup.name = context.getString(R.string.log_choose_apk_unselected);
        List<LogChooseFileTypeItem> unselected = unselectedItems;
        unselectedGroup.children = (ArrayList<LogChooseFileTypeItem>) unselected;
        unselectedGroup.count = unselected.size();

        groups.add(selectedGroup);
        groups.add(unselectedGroup);
        return groups;
    }

    private void initViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View dialogView = inflater.inflate(R.layout.log_set_apk_from_reminder, null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height; the real height is
        // set later in adjustHeight.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        super.setContentView(dialogView, params);
        okButton = (Button) dialogView.findViewById(R.id.log_apk_from_reminder_choose_ok);
        remindCheckBox = (CheckBox) dialogView.findViewById(R.id.log_set_apk_from_reminder_cb);
        cancelButton = (Button) dialogView.findViewById(R.id.log_apk_from_reminder_choose_cancel);
        apkList = (ExpandableListView) dialogView.findViewById(R.id.log_choose_apk_reminder_list);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialog) {
                // The adapter is created in initList, which runs after this listener is attached,
                // hence the null check.
                if (apkAdapter != null) {
                    apkAdapter.restoreSelection();
                }
                StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_cancel", "cancel");
                if (remindCheckBox.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_noremind", "show");
                }

                // Dismissing here discards any choices made in this session because the selection
                // was restored above.
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {

                StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_click", "click");
                if (remindCheckBox.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_noremind", "show");
                }
                // Unlike cancel, this does not dismiss directly; confirmSelection keeps the dialog
                // open when nothing is selected.
                confirmSelection();
            }
        });
    }

    private void initList() {
        List<LogChooseApkGroupInfo> groups = buildApkGroups();
        apkAdapter = new ApkExpandableAdapter(context, groups);
        apkList.setAdapter(apkAdapter);
        // Expands both groups so all items are visible without a tap.
        for (int i = 0; i < apkAdapter.getGroupCount(); i++) {
            apkList.expandGroup(i);
        }
    }

    private void confirmSelection() {
        ArrayList<LogChooseFileTypeItem> resultItems = new ArrayList<LogChooseFileTypeItem>();
        if (apkAdapter != null) {
            List<LogChooseFileTypeItem> allItems = apkAdapter.getSelectedItems();
            for (LogChooseFileTypeItem item : allItems) {
                resultItems.add(item);
            }

            // An empty selection only shows a toast, leaving the dialog open so the user must pick
            // at least one package or cancel.
            if (resultItems.size() == 0) {
                ToastUtils.show(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
            } else {
                saveSelection(resultItems);
            }
        }
    }

    private void saveSelection(ArrayList<LogChooseFileTypeItem> selectedItems) {
        // Dismisses first, so the settings writes and toast below happen after the dialog is gone.
        dismiss();
        Map<String, String> packageMap = new HashMap<String, String>();
        // Using the package name as map key collapses duplicate packages into one entry.
        for (LogChooseFileTypeItem item : selectedItems) {
            packageMap.put(item.packageName, item.packageName);
        }
        Set<String> packages = packageMap.keySet();
        // Example: 3 selected plus 2 unselected gives 5; keeping 5 distinct packages stores null,
        // while keeping 4 stores that set of 4.
        int totalSize = this.selectedItems.size() + this.unselectedItems.size();
        // All packages chosen: store no filter
        if (packages.size() == totalSize) {
            AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", (Set<String>) null);
        } else {
            AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", packages);
        }

        // Reload must come after the setting is written so the manager picks up the new package
        // filter before notifications are enabled.
        NewFileNotifyManager.getInstance().reloadSettings();
        NewFileNotifyManager.getInstance().setNotifyEnabled(true);
        ToastUtils.show(context, context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    /**
     * On the first back-key event only, repeats ignored, the adapter's earlier selection is
     * restored. Returning false lets the dialog's default back handling still cancel it.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                if (apkAdapter != null) {
                    apkAdapter.restoreSelection();
                }
            }
            return false;
        }
    };

    @Override
    public void show() {
        super.show();
        // adjustHeight only acts while isShowing() is true, so it must run after super.show().
        adjustHeight();
    }

    /**
     * Sets the window height to a fraction of the display height. Example: a 1920 px display gives
     * 1536 px in landscape (0.8) and 1728 px in portrait (0.9).
     */
    public void adjustHeight() {
        if (this.isShowing()) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display winDisplay = ((WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            lp = dialogWindow.getAttributes();
            if (DeviceUtils2.isLandscape(context)) {
                lp.height = (int) (winDisplay.getHeight() * 0.8);
            } else {
                lp.height = (int) (winDisplay.getHeight() * 0.9);
            }
            dialogWindow.setAttributes(lp);
        }
    }
}
