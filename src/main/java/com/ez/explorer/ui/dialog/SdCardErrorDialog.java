/*
 * Builds a non-cancelable dialog about a primary SD card error. Its confirm button ends the
 * process and its other button starts a feedback email; show displays it for types 1 and 2 only.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.util.EmailUtil;

public class SdCardErrorDialog {

    private Context context;

    private BaseDialog dialog;

    /**
     * Defaults to 1; type 2 also gives the window the system alert type, and any other value
     * builds the dialog but show never displays it.
     */
    private int dialogType;

    public SdCardErrorDialog(Context context, int type) {
        this.context = context;
        this.dialogType = type;
        buildDialog();
    }

    public SdCardErrorDialog(Context context) {
        this(context, 1);
    }

    private void buildDialog() {
        dialog = new BaseDialog.Builder(context)
                .setMessage(R.string.primary_sdcard_error)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Terminates the whole process with status 0 right after dismissing.
                        System.exit(0);
                    }
                })
                .setNegativeButton(R.string.about_feedback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EmailUtil.sendFeedbackEmail(context);
                    }
                }).create();
        // Back and outside touches cannot close it, so the two buttons are the only way out.
        dialog.setCancelable(false);
        if (dialogType == 2) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void show() {
        // Types 1 and 2 are shown here, and only once while it is already showing.
        switch (dialogType) {
            case 1:
            case 2:
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }

}
