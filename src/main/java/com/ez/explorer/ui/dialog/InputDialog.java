/*
 * Builds a titled dialog whose body is one single-line text field from a NameInputController, with
 * confirm and cancel buttons. The controller owns the field, its checks and the dismissal. This
 * class only lays the field out and forwards settings to it. The controller also reads trackInput
 * and confirmButton back from this dialog, so the two objects share that state.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.DensityUtils;

public class InputDialog extends BaseDialog {
    public static interface Validator {
        boolean validate(String text);
    }

    NameInputController inputHelper = null;
    Button confirmButton;
    boolean trackInput = false;

    public InputDialog(Context context, String title, String originalName) {
        super(context);
        // Created before the layout below because the content layout needs its EditText.
        inputHelper = new NameInputController(context, this, originalName);

        setTitle(title);
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setFocusable(false);
        // Gives 20dp side and bottom margins, and half of that, 10dp, on top.
        final int padding = DensityUtils.dipToPx(mContext, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.topMargin = padding / 2;
        params.rightMargin = padding;
        params.bottomMargin = padding;
        contentView.addView(inputHelper.getEditText(), params);
        // 缩小上下padding
        int hPadding = mBodyView.getPaddingLeft();
        mBodyView.setPadding(hPadding, 0, hPadding, 0);
        setContentView(contentView);

        // Kept so text-change tracking can enable, disable and recolour it. The click only runs
        // the controller's checks, which dismiss the dialog themselves when they pass.
        confirmButton = setConfirmButton(context.getText(R.string.confirm_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputHelper.confirm();
            }
        });

        setCancelButton(context.getText(R.string.confirm_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        requestInputMethod();
    }

    /**
     * Set this before show(). populateText's setText then fires the tracker, so an unchanged name
     * leaves confirm disabled from the start.
     */
    public void setTrackInput(boolean track) {
        trackInput = track;
    }

    public void setSelectNameOnly(boolean selectNameOnly) {
        inputHelper.setSelectNameOnly(selectNameOnly);
    }

    public void setConfirmListener(Validator confirmListener) {
        inputHelper.setConfirmListener(confirmListener);
    }

    @Override
    public void show() {
        // Runs on every show, so the field is reset to the original name and any earlier edits are
        // lost.
        inputHelper.populateText();
        super.show();
    }

}
