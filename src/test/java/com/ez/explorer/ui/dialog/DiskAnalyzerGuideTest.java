/*
 * Opens the explorer, starts an analysis of the external storage through AnalysisCtrl and taps the
 * analyzer tab button, expecting a guide dialog. That dialog's Download button must start an
 * ACTION_VIEW intent whose data names the disk analyzer's package id.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskAnalyzerGuideTest {
    @Test
    public void analyzerButtonOnTheAnalysisPageOffersTheAnalyzerStorePage() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // The analysis of the storage root is started before the tab button is tapped.
        AnalysisCtrl.getInstance().analyze(Environment.getExternalStorageDirectory().getAbsolutePath(), null, "test");
        activity.findViewById(R.id.main_tab_analyzer_btn).performClick();
        assertTrue(Dialogs.latest().isShowing());

        android.widget.TextView download = Dialogs.latest().findViewById(R.id.download_disk_analyzer_btn);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the id parameter is checked, not the scheme or host of the store link.
        assertTrue(store.getDataString().contains("id=com.storage.space.es.diskanalyzer"));
    }
}
