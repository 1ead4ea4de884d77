/*
 * Forwards a USB-attach launch: it logs a count, starts FileExplorerActivity with a custom action
 * in a new task, clearing activities above it, and then finishes itself.
 */
package com.ez.explorer.pop.app;

import android.content.Intent;
import android.os.Bundle;

import com.ez.explorer.pop.view.FileExplorerActivity;

public class UsbMonitorActivity extends com.ez.explorer.pop.esclasses.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.ez.explorer.statistics.StatisticsManager.getInstance().logCount("act1");
        
        Intent i = new Intent("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(this, FileExplorerActivity.class);
        startActivity(i);
        finish();
    }

}
