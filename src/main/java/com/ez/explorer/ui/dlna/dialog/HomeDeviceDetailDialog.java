package com.ez.explorer.ui.dlna.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ez.explorer.ui.dialog.BaseDialog;

import app.promo.DlnaDevice;
import app.promo.HomeDeviceDialogAdapter;

/**
 * A device's detail: its name and Wi-Fi, "remote play to" (for the current device) and the
 * recommendation row; any action closes it.
 */
public class HomeDeviceDetailDialog extends BaseDialog {
    public HomeDeviceDetailDialog(Context context, DlnaDevice device) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new HomeDeviceDialogAdapter(context, this::dismiss, device));
        setContentView(list);
    }
}
