package com.ez.explorer.ui.dlna.dialog;

import android.app.Activity;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;

/**
 * Tells how to cast from a phone to this TV; OK closes it.
 */
public class CastScreenPhoneInstallDialog extends BaseDialog {
    public CastScreenPhoneInstallDialog(Activity context) {
        super(context);
        setTitle(R.string.cast_screen_phone_install_title);
        setMessage(context.getString(R.string.cast_screen_phone_install_desc));
        setSingleButton(context.getText(R.string.confirm_ok), (dialog, which) -> dialog.dismiss());
    }
}
