/*
 * Opens FileExplorerActivity, at the disk analysis page when the shortcut type asks for it, and
 * finishes at once.
 */
package com.ez.explorer.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ez.explorer.pop.app.shortcut.ShortcutHelper;
import com.ez.explorer.pop.view.FileExplorerActivity;

/**
 * Target of the home-screen shortcuts: opens the explorer at the shortcut's page and closes.
 */
public class TransitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent open = new Intent(this, FileExplorerActivity.class);
        // A missing type extra reads as 0. Any type other than disk analysis opens the explorer
        // with no data, at its default page.
        if (getIntent().getIntExtra(ShortcutHelper.EXTRA_TYPE, 0) == ShortcutHelper.TYPE_DISK_ANALYSIS) {
            open.setData(Uri.parse("analysis://"));
        }
        startActivity(open);
        finish();
    }
}
