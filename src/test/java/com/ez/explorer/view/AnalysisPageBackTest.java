package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalysisPageBackTest {

    @Test
    public void backOnTheAnalysisAndLogPagesReturnsToThePageBefore() throws Exception {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(storage))).setup();
        FileExplorerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.address_bar_analysis_btn).performClick();
        assertEquals("analysis://", activity.getCurrentPath());
        activity.onBackPressed();
        assertEquals(storage, activity.getCurrentPath());

        controller.newIntent(new Intent().putExtra("action", "show_file_log"));
        assertEquals("log://", activity.getCurrentPath());
        activity.onBackPressed();
        assertEquals(storage, activity.getCurrentPath());
        assertFalse(activity.isFinishing());
    }
}
