/*
 * Builds its one page from the "source_type" extra, which defaults to 2, and lets the page handle
 * Back first. A fresh start drops any cached selection. When the system saves state, the page's
 * pending selection goes into the static SelectionCache.
 */
package com.ez.explorer.ui.autobackup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ez.explorer.view.AutoBackupView;
import com.ez.explorer.view.FolderPickerView;
import com.ez.explorer.view.SelectableGridPage;

/**
 * Hosts the folder picker of one backup type (source 2 folders, 3 pictures, 4 videos, 5 music):
 * folders first lists the chosen ones (picker mode 1), the others pick at once.
 */
public class AutoBackupFolderChooseActivity extends Activity {
    SelectableGridPage page;

    public static void start(Fragment fragment, int sourceType, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AutoBackupFolderChooseActivity.class);
        intent.putExtra("source_type", sourceType);
        // The result goes back to the fragment, matched by requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only a fresh launch clears the cache. A recreated screen keeps what
            // onSaveInstanceState stored.
            SelectionCache.keep(null);
        }
        int source = getIntent().getIntExtra("source_type", 2);
        // Sources 3 and 4 get an AutoBackupView. Source 2 opens the folder picker in mode 1, and
        // any other source is passed on as the mode, so 5 gives mode 5.
        page = source == 3 || source == 4 ? new AutoBackupView(this, source) : new FolderPickerView(this, source == 2 ? 1 : source);
        setContentView(page.getContentView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page must implement BackupStateOwner, or this cast throws.
        SelectionCache.keep((BackupStateOwner) page);
    }

    @Override
    public void onBackPressed() {
        if (!page.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
