/*
 * Shows a dialog in which the user picks installed apps from two expandable groups, "selected" and
 * "unselected", with a select-all checkbox, and reports the choice through ApkSelectionListener.
 * If the caller has already loaded the apps, its two lists become the groups directly. Otherwise a
 * worker thread fetches every app, posts the list back through a Handler, and all of the apps land
 * in the selected group. In both cases bindListeners then attaches the adapter and swaps the
 * progress bar for the checkbox. OK collects the adapter's checked items and either shows a toast,
 * when nothing is checked, or dismisses the dialog and calls the listener.
 */
package com.ez.explorer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseApkGroupInfo;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.LogChooseApkAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkChooserDialog extends Dialog {

    private Context context;
    private ArrayList<LogChooseFileTypeItem> selectedList;
    private ArrayList<LogChooseFileTypeItem> unselectedList;
    private List<LogChooseApkGroupInfo> groups;
    private ExpandableListView listView;
    private LogChooseApkAdapter adapter;
    private Handler loadHandler;
    private ProgressBar progressBar;
    private Button okButton;
    private Button cancelButton;
    private ArrayList<LogChooseFileTypeItem> allItems;
    /**
     * Decides whether init uses the constructor's lists or loads apps in the background, and which
     * count updateSelectAllState reads.
     */
    private boolean preloaded;
    private String selectionTitle;
    private ApkSelectionListener listener;
    private CheckBox selectAllBox;


    /**
     * The two lists are not copied. In the preloaded case they become the group children
     * themselves. listener must be non-null because finishSelection calls it without a check.
     */
    public ApkChooserDialog(Context context, ApkSelectionListener listener, boolean isAppsLoadFinish, ArrayList<LogChooseFileTypeItem> selectedAppsList, ArrayList<LogChooseFileTypeItem> unselectedAppsList) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.listener = listener;
        preloaded = isAppsLoadFinish;
        selectedList = selectedAppsList;
        unselectedList = unselectedAppsList;
        groups = new ArrayList<LogChooseApkGroupInfo>();
        allItems = new ArrayList<LogChooseFileTypeItem>();

        // Runs last because init reads every field assigned above.
        init();
    }

    private void init() {
        // Taps outside the dialog are ignored, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        // Views must exist first, because both data paths reach updateSelectAllState, which
        // touches selectAllBox.
        initViews();

        if (!preloaded) {
            // A Handler built without a Looper binds to the thread that builds the dialog, so
            // handleMessage touches the views on that thread rather than on the loader thread. It
            // is created before the thread starts because loadRunnable reads loadHandler.
            loadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 1 is the only what value loadRunnable sends. The "AppListData" key must
                    // match the one it writes.
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        ArrayList<LogChooseFileTypeItem> items = (ArrayList<LogChooseFileTypeItem>) bundle.getSerializable("AppListData");
                        allItems.addAll(items);
                        loadGroups();
                        bindListeners();
                    }
                    super.handleMessage(msg);
                }
            };
            // loadRunnable is an instance-field initializer, which runs before the constructor
            // body, so it is already set here.
            new Thread(loadRunnable).start();
        } else {
            // allItems holds every app. Its size is the "all" mark used by setCheckBoxState and
            // finishSelection.
            allItems.addAll(selectedList);
            allItems.addAll(unselectedList);
            buildGroupsFromLists();
            bindListeners();
        }
    }

    /**
     * Wraps the caller's own lists as the two groups, so any change to a group's children also
     * changes the caller's list.
     */
    private void buildGroupsFromLists() {
        updateSelectAllState();

        LogChooseApkGroupInfo selectedGroup = new LogChooseApkGroupInfo();
        selectedGroup.name = context.getString(R.string.log_choose_apk_selected);
        selectedGroup.children = selectedList;
        selectedGroup.count = selectedGroup.children.size();

        LogChooseApkGroupInfo unselectedGroup = new LogChooseApkGroupInfo();
        unselectedGroup.name = context.getString(R.string.log_choose_apk_unselected);
        unselectedGroup.children = unselectedList;
        unselectedGroup.count = unselectedGroup.children.size();

        groups.add(selectedGroup);
        groups.add(unselectedGroup);
    }

    /**
     * Preloaded, the count is the caller's selected list. After a load, every item starts in the
     * selected group, so the count equals allItems. For example, 3 preselected out of 10 gives the
     * partial state, while 10 loaded apps gives the checked state.
     */
    private void updateSelectAllState() {
        int checkedCount = preloaded ? selectedList.size() : allItems.size();
        setCheckBoxState(checkedCount);
    }

    /**
     * Once bindListeners has attached its listener, a setChecked call that flips the state also
     * runs adapter.setAllChecked.
     */
    private void setCheckBoxState(int checkedCount) {
        if (checkedCount == 0) {
            selectAllBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
            selectAllBox.setChecked(false);
        } else if (checkedCount == allItems.size()) {
            selectAllBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
            selectAllBox.setChecked(true);
        } else {
            // A partial count changes only the drawable and leaves the checked flag as it was.
            selectAllBox.setBackgroundResource(R.drawable.log_choose_checkbox_other);
        }
    }

    /**
     * Builds the groups after a background load: a copy of every item goes into the selected group
     * and the unselected group starts empty.
     */
    private List<LogChooseApkGroupInfo> loadGroups() {
        updateSelectAllState();

        LogChooseApkGroupInfo selectedGroup = new LogChooseApkGroupInfo();
        selectedGroup.name = context.getString(R.string.log_choose_apk_selected);
        selectedGroup.children = new ArrayList<LogChooseFileTypeItem>();
        selectedGroup.children.addAll(allItems);
        selectedGroup.count = selectedGroup.children.size();

        LogChooseApkGroupInfo unselectedGroup = new LogChooseApkGroupInfo();
        unselectedGroup.name = context.getString(R.string.log_choose_apk_unselected);
        unselectedGroup.children = new ArrayList<LogChooseFileTypeItem>();
        unselectedGroup.count = 0;

        groups.add(selectedGroup);
        groups.add(unselectedGroup);

        return groups;
    }

    /**
     * Runs on the worker thread. The cast requires the returned list to implement Serializable,
     * and handleMessage reads it back as an ArrayList.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            List<LogChooseFileTypeItem> appList = LogFileTypeUtils.getAppItems(context);
            Message message = loadHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppListData", (Serializable) appList);
            message.what = 1;
            message.setData(bundle);
            loadHandler.sendMessage(message);
        }
    };

    /**
     * The first back-key event (repeat count 0) stops the adapter's loading. Returning false
     * leaves the key to the dialog, so it still cancels.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (adapter != null) {
                    adapter.stopLoading();
                }
            }
            return false;
        }
    };

    private void initViews() {
        View dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_choose_apk_from_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window height set here is replaced by adjustWindowHeight once the dialog shows.
        super.setContentView(dialogView, params);

        okButton = (Button) dialogView.findViewById(R.id.log_apk_from_choose_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.log_apk_from_choose_cancel);
        selectAllBox = (CheckBox) dialogView.findViewById(R.id.log_apk_from_check_box);
        listView = (ExpandableListView) dialogView.findViewById(R.id.log_choose_apk_list);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBarApkFrom);

        // Cancel stops loading and closes the dialog without calling the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    adapter.stopLoading();
                }

                StatisticsManager.getInstance().logEvent("apk_select_cancel", "cancel");
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent("apk_select_click", "click");
                confirmSelection();
            }
        });
    }

    /**
     * Runs only once the groups exist. setupAdapter comes first so that adapter is set before the
     * checkbox listener can fire.
     */
    private void bindListeners() {
        setupAdapter();

        selectAllBox.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The background follows the new state, then the adapter checks or clears every
                // item and redraws.
                if (b) {
                    selectAllBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
                } else {
                    selectAllBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
                }
                if (adapter != null) {
                    adapter.setAllChecked(b);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The adapter reports each change in checked count back into setCheckBoxState, which keeps the
     * select-all box in step with single taps.
     */
    private void setupAdapter() {
        adapter = new LogChooseApkAdapter(context, groups, new LogChooseApkAdapter.OnCheckedCountChangedListener() {
            @Override
            public void onCheckedCountChanged(int i) {
                setCheckBoxState(i);
            }
        });
        listView.setAdapter(adapter);
        // Expands every group so both lists are open from the start.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private void confirmSelection() {
        List<LogChooseFileTypeItem> selectedItems = new ArrayList<LogChooseFileTypeItem>();
        // adapter is null while a background load is still running, so OK does nothing until the
        // list appears.
        if (adapter == null) {
            return;
        }
        Iterator<LogChooseFileTypeItem> iterator = adapter.getCheckedItems().iterator();
        while (iterator.hasNext()) {
            selectedItems.add(iterator.next());
        }

        int selectedCount = selectedItems.size();
        // With nothing checked, the dialog shows a toast and stays open.
        if (selectedCount == 0) {
            ToastUtils.show(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
        } else {
            finishSelection(selectedCount, selectedItems);
        }
    }

    /**
     * selectedCount is at least 1 here. For example, 4 of 10 checked gives the "part" title, and
     * 10 of 10 gives the "all" title.
     */
    private void finishSelection(int selectedCount, List<LogChooseFileTypeItem> selectedItems) {
        dismiss();

        if (selectedCount < allItems.size()) {
            selectionTitle = context.getString(R.string.log_choose_part_apks_type);
        } else {
            selectionTitle = context.getString(R.string.log_choose_all_apks_type);
        }

        ArrayList<String> packageNames = new ArrayList<String>();
        for (LogChooseFileTypeItem item : selectedItems) {
            packageNames.add(item.packageName);
        }

        // When every app is chosen, the package list is emptied, so the listener receives an empty
        // list that stands for "all".
        if (packageNames.size() == allItems.size()) {
            packageNames.clear();
        }

        listener.onSelectionConfirmed(selectionTitle, packageNames, selectedItems, adapter.getItems());
    }

    /**
     * The window exists only after super.show, so the height is adjusted afterwards.
     */
    @Override
    public void show() {
        super.show();
        adjustWindowHeight();
    }

    /**
     * Does nothing unless the dialog is showing. The height is 80% of the display in landscape and
     * 90% in portrait, so a 1920-pixel portrait display gives 1728.
     */
    public void adjustWindowHeight() {
        if (isShowing()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            WindowManager.LayoutParams wmParams = window.getAttributes();
            if (DeviceUtils2.isLandscape(context)) {
                wmParams.height = (int) (display.getHeight() * 0.8);
            } else {
                wmParams.height = (int) (display.getHeight() * 0.9);
            }
            window.setAttributes(wmParams);
        }
    }

    /**
     * Receives the title, the chosen package names (empty when all are chosen), the checked items
     * and the adapter's full item list.
     */
    public interface ApkSelectionListener {
        void onSelectionConfirmed(String selectionTitle, ArrayList<String> selectedPackages, List<LogChooseFileTypeItem> selectedItems,List<LogChooseFileTypeItem> allItems);
    }
}
