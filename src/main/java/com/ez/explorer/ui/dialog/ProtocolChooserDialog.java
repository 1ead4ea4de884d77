/*
 * Builds the protocol list once in the constructor. On a tap it dismisses itself and opens
 * FtpServerDialog with the chosen scheme string.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;

/**
 * Single-select chooser for the protocol of a new server: FTP, SFTP, FTPS or WebDAV.
 */
public class ProtocolChooserDialog {

    private Context context;
    private BaseDialog dialog;

    public ProtocolChooserDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    private void buildDialog() {
        // The positions handled in onClick, 0 to 3, follow this array's order. Reordering one
        // means reordering the other.
        final String[] scheme = new String[]{"ftp", "sftp", "ftps", "webdav"};
        dialog = new BaseDialog.Builder(context)
                .setItems(scheme, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the server dialog opens, so only one of the two is on
                        // screen.
                        dialog.dismiss();
                        if (which == 0) {
                            new FtpServerDialog(context, "ftp", true).show();
                        } else if (which == 1) {
                            new FtpServerDialog(context, "sftp", true).show();
                        } else if (which == 2) {
                            new FtpServerDialog(context, "ftps", true).show();
                        } else if (which == 3) {
                            new FtpServerDialog(context, "webdav", true).show();
                        }
                    }
                })
                .setTitle(R.string.action_new).setCancelable(false).build();
    }

    public boolean isShowing() {
        // Guards against dialog being null, though buildDialog always assigns it in the
        // constructor.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
