package com.ez.explorer.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ez.explorer.pop.view.FileExplorerActivity;

/** Opened from a task's notification: archive tasks show in the explorer's task list (archive://). */
public class ShowDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("compress", false)) {
            startActivity(new Intent(this, FileExplorerActivity.class).setData(Uri.parse("archive://")));
        }
        finish();
    }
}
