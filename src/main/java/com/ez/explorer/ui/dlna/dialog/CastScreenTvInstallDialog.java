package com.ez.explorer.ui.dlna.dialog;

import android.app.Activity;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;

/**
 * Tells how to make a TV a cast receiver; OK closes it.
 */
public class CastScreenTvInstallDialog extends BaseDialog {
    public CastScreenTvInstallDialog(Activity context) {
        super(context);
        setTitle(R.string.cast_screen_tv_install_title);
        setMessage(context.getString(R.string.cast_screen_tv_install_desc));
        setSingleButton(context.getText(R.string.confirm_ok), (dialog, which) -> dialog.dismiss());
    }
}
