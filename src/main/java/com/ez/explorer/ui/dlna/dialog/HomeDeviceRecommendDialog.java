package com.ez.explorer.ui.dlna.dialog;

import android.content.Context;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;

/**
 * Tells how to cast to a TV that is not found (the recommended receivers); OK closes it.
 */
public class HomeDeviceRecommendDialog extends BaseDialog {
    public HomeDeviceRecommendDialog(Context context) {
        super(context);
        setTitle(R.string.dlna_device_recommend_title_dialog);
        setMessage(context.getString(R.string.dlna_device_recommend_desc_dialog));
        setSingleButton(context.getText(R.string.confirm_ok), (dialog, which) -> dialog.dismiss());
    }
}
