/*
 * Offers a single-choice list of network-server types and opens the setup dialog for the tapped
 * row. The list is ftp, sftp, ftps, webdav and the LAN label, plus the ADB label when
 * AdbClient.isAvailable() returns true. The click handler maps positions 0 to 5 onto that order,
 * so the two must change together. The dialog is built once in the constructor with
 * setCancelable(false).
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.ActionLogger;

import com.ez.fs.impl.adb.AdbClient;

import java.util.ArrayList;
import java.util.List;

public class NewNetworkDialog {

    private Context context;
    private BaseDialog dialog;

    public NewNetworkDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    private void buildDialog() {
        List<String> protocolList = new ArrayList<String>();
        protocolList.add("ftp");
        protocolList.add("sftp");
        protocolList.add("ftps");
        protocolList.add("webdav");
        protocolList.add(context.getString(R.string.location_lan));
        // ADB is appended last, so position 5 exists only when it is available. Otherwise the list
        // ends at the LAN entry, position 4.
        if (AdbClient.isAvailable()) {
            protocolList.add(context.getString(R.string.location_adb));
        }
        String[] scheme = protocolList.toArray(new String[0]);
        dialog = new BaseDialog.Builder(context)
                .setItems(scheme, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser is dismissed before the next dialog opens.
                        dialog.dismiss();
                        if (which == 0) {
                            new FtpServerDialog(context, "ftp", true).show();
                        } else if (which == 1) {
                            new FtpServerDialog(context, "sftp", true).show();
                        } else if (which == 2) {
                            new FtpServerDialog(context, "ftps", true).show();
                        } else if (which == 3) {
                            new FtpServerDialog(context, "webdav", true).show();
                        } else if (which == 4) {
                            // LAN is recorded as a "wlan" "create" action before SmbServerDialog
                            // opens.
                            ActionLogger.getInstance().record("wlan", "create", false);
                            new SmbServerDialog(context).show();
                        } else if (which == 5) {
                            new AdbServerDialog(context).show();
                        }
                    }
                })
                .setTitle(R.string.action_new).setCancelable(false).build();
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }
}
