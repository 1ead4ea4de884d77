/*
 * Lets the user choose which file types to include and reports the choice through
 * FileTypeResultCallback. A RecyclerView adapter holds the item check states, and a "select all"
 * checkbox mirrors them. The adapter calls updateSelectAllState whenever its checked count
 * changes, and toggling the checkbox calls setAllChecked on the adapter. On OK, confirmSelection
 * records each selected item's index in the full list and stores a value derived from those
 * indices in checkedCount. saveResult then builds a title from checkedCount, a set of type codes
 * and a fresh item list re-marked at those indices, and passes all three to the callback. Cancel
 * and back restore the adapter's previous selection.
 */
package com.ez.explorer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.FileTypeAdapter;
import app.promo.FileTypeCheckHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTypeChooseDialog extends Dialog {
    private FileTypeAdapter typeAdapter;
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private RecyclerView typeRecyclerView;
    private FileTypeResultCallback resultCallback;
    private List<LogChooseFileTypeItem> fileTypeItems;
    private TextView titleView;
    private CheckBox selectAllCheckBox;
    /**
     * Indices into fileTypeItems of the items selected on the last OK, in the order
     * getSelectedItems returned them; reused by saveResult to mark a fresh list.
     */
    private int[] checkedPositions;
    /**
     * Last title computed by updateTitle; it keeps its previous value, possibly null, when
     * updateTitle takes no branch that assigns it.
     */
    private String titleText;
    /**
     * Despite its name, this holds the value LogFileTypeUtils.minValue derives from
     * checkedPositions, and updateTitle uses it as an index into the new_file_types string array.
     */
    private int checkedCount;

    public FileTypeChooseDialog(Context context, FileTypeResultCallback resultCallback, List<LogChooseFileTypeItem> itemList) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.resultCallback = resultCallback;
        this.fileTypeItems = itemList;
        setupDialog();
    }

    private void setupDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();
        // Must run after initViews because it uses every view found there.
        setupListeners();
    }

    private void initViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View dialogView = inflater.inflate(R.layout.log_choose_file_type_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        super.setContentView(dialogView, params);
        typeRecyclerView = (RecyclerView) dialogView.findViewById(R.id.log_file_type_recycle_view);
        okButton = (Button) dialogView.findViewById(R.id.log_file_type_choose_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.log_file_type_choose_cancel);
        selectAllCheckBox = (CheckBox) dialogView.findViewById(R.id.log_file_type_check_box);
        titleView = (TextView) dialogView.findViewById(R.id.file_type_title);
    }

    private void setupListeners() {
        selectAllCheckBox.setVisibility(View.VISIBLE);
        // Runs before typeAdapter exists and before the checkbox listener is attached, so
        // setChecked here only sets the initial look and cannot reach the adapter.
        countCheckedItems();

        titleView.setText(context.getString(R.string.log_choose_file_type_dialog_title));
        typeRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        typeAdapter = new FileTypeAdapter(context, fileTypeItems, new FileTypeCheckHelper.ItemCheckListener() {
            @Override
            public void onCheckedSizeChanged(int checkedSize) {
                // The adapter reports its checked count here, keeping the select-all checkbox in
                // step with individual item taps.
                updateSelectAllState(checkedSize);
            }
        });
        typeRecyclerView.setAdapter(typeAdapter);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
                } else {
                    selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
                }
                // Applies the new state to every item and then redraws the list, so individual
                // rows match the checkbox.
                typeAdapter.setAllChecked(isChecked);
                typeAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialog) {
                // Called without a null check because typeAdapter is always created above, before
                // this listener is attached.
                typeAdapter.restoreSelection();
                StatisticsManager.getInstance().reportEvent("filetype_select_cancel", "cancel");
                dismiss();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialog) {

                StatisticsManager.getInstance().reportEvent("filetype_select_click", "click");
                // Does not dismiss here; confirmSelection leaves the dialog open when nothing is
                // selected.
                confirmSelection();
            }
        });
    }

    private void countCheckedItems() {
        int checkedSize = 0;
        for (LogChooseFileTypeItem item : fileTypeItems) {
            if (item.isChecked) {
                checkedSize++;
            }
        }
        updateSelectAllState(checkedSize);
    }

    /**
     * On the first back-key event only, the adapter's earlier selection is restored. Returning
     * false keeps the default cancel behaviour.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                if (typeAdapter != null) {
                    typeAdapter.restoreSelection();
                }
            }
            return false;
        }
    };

    /**
     * Reads the selection from the adapter, not from fileTypeItems, and marks each returned item
     * checked again so the shared objects reflect the confirmed choice.
     */
    private void confirmSelection() {
        ArrayList<LogChooseFileTypeItem> resultItems = new ArrayList<LogChooseFileTypeItem>();
        List<LogChooseFileTypeItem> selectedItems = typeAdapter.getSelectedItems();
        for (LogChooseFileTypeItem item : selectedItems) {
            item.isChecked = true;
            resultItems.add(item);
        }

        checkedPositions = new int[selectedItems.size()];

        // Map each selected item to its index in the full list
        for (int i = 0; i < fileTypeItems.size(); i++) {
            String textId = fileTypeItems.get(i).textId;
            for (int j = 0; j < selectedItems.size(); j++) {
                // Items are matched by textId, so two items with the same textId would both map to
                // the first index found for that textId.
                if (textId.equals(selectedItems.get(j).textId)) {
                    checkedPositions[j] = i;
                    break;
                }
            }
        }
        int resultSize = resultItems.size();
        // With nothing selected only a toast is shown and the dialog stays open; checkedCount and
        // titleText are left untouched.
        if (resultSize == 0) {
            ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        } else {
            // checkedPositions has one slot per selected item, so this always holds when
            // resultSize is non-zero.
            if (checkedPositions.length > 0) {
                checkedCount = LogFileTypeUtils.minValue(checkedPositions);
            }
            saveResult(resultSize, resultItems);
        }
    }

    private void saveResult(int resultSize, List<LogChooseFileTypeItem> resultItems) {
        dismiss();
        // Must run after checkedCount is set in confirmSelection, since the title is built from
        // it.
        updateTitle(resultSize);
        HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
        for (LogChooseFileTypeItem item : resultItems) {
            // Keys and values are the same type code; the map works as a set of distinct types.
            typeMap.put(item.getType(), item.getType());
        }
        // A freshly obtained list is re-marked from checkedPositions, which assumes it has the
        // same order and length as fileTypeItems.
        List<LogChooseFileTypeItem> fileTypeItems = LogFileTypeUtils.getFileTypeItems(context);
        for (LogChooseFileTypeItem logChooseFileTypeItem : fileTypeItems) {
            logChooseFileTypeItem.isChecked = false;
        }
        for (int position : checkedPositions) {
            fileTypeItems.get(position).isChecked = true;
        }
        resultCallback.onFileTypesChosen(titleText, typeMap, fileTypeItems);
    }

    /**
     * Example with 6 items: 6 selected gives the "all types" title; 1 gives names[checkedCount]; 3
     * gives names[checkedCount] + "," + the multi suffix; 0 leaves titleText unchanged.
     */
    private void updateTitle(int selectedCount) {
        List<LogChooseFileTypeItem> allItems = typeAdapter.getAllItems();

        if (selectedCount < 1 || selectedCount >= allItems.size()) {
            if (selectedCount == allItems.size()) {
                titleText = context.getString(R.string.log_choose_all_file_type);
            }
            return;
        }

        boolean showMultiple = false;
        if (selectedCount > 1 && selectedCount < allItems.size()) {
            showMultiple = true;
        }

        String[] fileTypeNames = context.getResources().getStringArray(R.array.new_file_types);
        for (int i = 0; i < allItems.size(); i++) {
            if (showMultiple) {
                titleText = fileTypeNames[checkedCount] + "," + context.getString(R.string.log_choose_file_type_multi);
            } else {
                titleText = fileTypeNames[checkedCount];
            }
        }
    }

    @Override
    public void show() {
        super.show();
        adjustHeight();
    }

    public void adjustHeight() {
        // Does nothing before the window is shown, which is why show() calls it afterwards.
        if (this.isShowing()) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display winDisplay = ((WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            lp = dialogWindow.getAttributes();
            boolean isLandscape = DeviceUtils2.isLandscape(context);
            // Phones get 0.6 of the display height regardless of orientation. Example: a 1280 px
            // tall display gives 768 px. Other devices get 0.683 in landscape and 0.8 in portrait.
            if (DeviceUtils2.isPhone(context)) {
                lp.height = (int) (winDisplay.getHeight() * 0.6);
            } else {
                if (isLandscape) {
                    lp.height = (int) (winDisplay.getHeight() * 0.683);
                } else {
                    lp.height = (int) (winDisplay.getHeight() * 0.8);
                }
            }
            dialogWindow.setAttributes(lp);
        }
    }

    public interface FileTypeResultCallback {
        void onFileTypesChosen(String title, HashMap<Integer, Integer> numList, List<LogChooseFileTypeItem> resultList);
    }

    /**
     * setChecked only fires the checkbox listener when the state actually changes, so a full or
     * empty count syncs the adapter consistently. A partial count changes just the background and
     * leaves the checked state as it was.
     */
    public void updateSelectAllState(int checkedSize) {
        if (checkedSize == 0) {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
            selectAllCheckBox.setChecked(false);
        } else if (checkedSize == fileTypeItems.size()) {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_other);
        }
    }
}
