/*
 * Checks the floating popup offered when the user leaves a storage analysis. After the analysis is
 * started twice in a row, no popup exists yet. Opening a folder path in the explorer shows the
 * popup. Tapping its content closes it and brings the explorer back to the analysis page for the
 * same storage path.
 */
package com.ez.explorer.pop.app.analysis.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.PopupWindow;

import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFloatPopupTest {
    @Test
    public void leavingAScanShowsTheFloatWhoseTapReturnsToTheAnalysis() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl.getInstance().analyze(storage.getAbsolutePath(), null, "test");
        AnalysisCtrl.getInstance().analyze(storage.getAbsolutePath(), null, "test");
        // While the analysis page stays current there is no popup.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        // Leaving the analysis for a folder path is what shows the popup.
        activity.openPath(storage.getAbsolutePath());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The tap dismisses the popup and switches the current page back to an AnalysisPageView
        // whose path is still the storage root.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        assertTrue(activity.getCurrentPage() instanceof AnalysisPageView);
        assertEquals(storage.getAbsolutePath(), AnalysisCtrl.getInstance().getAnalysisPath());
    }
}
