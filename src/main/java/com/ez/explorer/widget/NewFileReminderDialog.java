/*
 * Lets the user choose which file types should raise new-file reminders and saves the choice as
 * notification settings. The adapter is created together with the views, and the fast scroller is
 * then bound to the list. OK gathers the adapter's selected items, refuses an empty selection, and
 * passes the distinct type codes to LogFileTypeUtils.saveNotifySettings. Cancel and the back key
 * ask the adapter to restore its earlier selection. Either button can also persist a "don't remind
 * again" flag when its checkbox is ticked.
 */
package com.ez.explorer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

import app.promo.FileTypeReminderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFileReminderDialog extends Dialog {
    private FileTypeReminderAdapter typeAdapter;
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private RecyclerView typeRecyclerView;
    /**
     * Found by id in initViews, so it may be null if the layout lacks that view; setupListeners
     * checks for that.
     */
    protected VerticalRecyclerViewFastScroller fastScroller;
    private CheckBox remindCheckBox;
    private List<LogChooseFileTypeItem> fileTypeItems;

    public NewFileReminderDialog(Context context, List<LogChooseFileTypeItem> typeList) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.fileTypeItems = typeList;
        setupDialog();
    }

    private void setupDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();
        // setupListeners depends on typeRecyclerView, typeAdapter and the buttons created in
        // initViews, so the order matters.
        setupListeners();
    }

    private void initViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View dialogView = inflater.inflate(R.layout.log_set_file_type_reminder, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        super.setContentView(dialogView, params);
        typeRecyclerView = (RecyclerView) dialogView.findViewById(R.id.log_new_file_reminder_recycle_view);
        // The adapter is built here, before the buttons are found, so every listener can use
        // typeAdapter without a null check.
        typeRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        typeAdapter = new FileTypeReminderAdapter(context, fileTypeItems);
        typeRecyclerView.setAdapter(typeAdapter);
        okButton = (Button) dialogView.findViewById(R.id.log_new_file_reminder_choose_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.log_new_file_reminder_choose_cancel);
        remindCheckBox = (CheckBox) dialogView.findViewById(R.id.log_set_new_file_reminder_cb);
        fastScroller = (VerticalRecyclerViewFastScroller) dialogView.findViewById(R.id.fast_scroller);
    }

    private void setupListeners() {
        if (this.fastScroller != null) {
            fastScroller.setRecyclerView(typeRecyclerView);
            // Below API 14 the fast scroller is hidden and the list's own scrollbar is used
            // instead. Otherwise the scroller follows scroll events, starts invisible, and
            // replaces the native scrollbar.
            if (Build.VERSION.SDK_INT < 14) {
                fastScroller.setVisibility(View.GONE);
                typeRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                typeRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                this.fastScroller.setVisibility(View.INVISIBLE);
                typeRecyclerView.setVerticalScrollBarEnabled(false);
            }

        }
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialog) {

                // Undoes unconfirmed check changes before dismissing, so reopening shows the
                // previously saved state.
                typeAdapter.restoreSelection();
                StatisticsManager.getInstance().reportEvent("filetype_newfile_dialog_cancel", "cancel");
                // The flag is written even though the dialog is being cancelled, so opting out is
                // honoured on either button.
                if (remindCheckBox.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().reportEvent("filetype_newfile_dialog_noremind", "noremind");
                }

                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialog) {

                StatisticsManager.getInstance().reportEvent("filetype_newfile_dialog_click", "click");
                if (remindCheckBox.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().reportEvent("filetype_newfile_dialog_noremind", "noremind");
                }

                // The dialog is only dismissed inside saveSelection, so an empty selection keeps
                // it open.
                confirmSelection();
            }
        });
    }

    /**
     * On the first back-key press only, the adapter's earlier selection is restored. Returning
     * false still lets the dialog cancel.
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

    private void confirmSelection() {
        ArrayList<LogChooseFileTypeItem> resultItems = new ArrayList<LogChooseFileTypeItem>();
        List<LogChooseFileTypeItem> selectedItems = typeAdapter.getSelectedItems();
        for (LogChooseFileTypeItem item : selectedItems) {
            resultItems.add(item);
        }
        int resultSize = resultItems.size();
        // Empty selection shows a toast and saves nothing.
        if (resultSize == 0) {
            ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        } else {
            saveSelection(resultItems);
        }
    }

    private void saveSelection(ArrayList<LogChooseFileTypeItem> resultItems) {
        // Dismissed before saving, so the success toast appears over the underlying screen.
        dismiss();
        HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
        for (LogChooseFileTypeItem item : resultItems) {
            // Duplicate type codes collapse into one map entry; the map is the value written by
            // saveNotifySettings.
            typeMap.put(item.getType(), item.getType());
        }
        LogFileTypeUtils.saveNotifySettings(context, typeMap);
        ToastUtils.show(context, context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    @Override
    public void show() {
        super.show();
        adjustHeight();
    }

    /**
     * Only effective after show(), since isShowing() is false before it.
     */
    public void adjustHeight() {
        if (this.isShowing()) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display winDisplay = ((WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            lp = dialogWindow.getAttributes();
            boolean isLandsCape = DeviceUtils2.isLandscape(context);
            // Example for a 2000 px tall display: phones get 1200 px (0.6); other devices get 1600
            // px in landscape (0.8) and 1800 px in portrait (0.9).
            if (DeviceUtils2.isPhone(context)) {
                lp.height = (int) (winDisplay.getHeight() * 0.6);
            } else {
                if (isLandsCape) {
                    lp.height = (int) (winDisplay.getHeight() * 0.8);
                } else {
                    lp.height = (int) (winDisplay.getHeight() * 0.9);
                }
            }
            dialogWindow.setAttributes(lp);
        }
    }
}
