/*
 * Checks the analyse button on the Apps category. The test installs one user app and one system
 * app, each with a cache file, opens Apps from the home list, and taps the address bar's analysis
 * button. The analysis must then cover only the user app.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.promo.AnalysisResult;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryAnalyseTest {

    @Test
    public void theAnalyseButtonAnalysesTheUserApps() throws Exception {
        AppCategoryViewTest.install("com.example.notes", 0);
        // The system app's 100-byte cache is what should be left out of the cache card.
        AppCategoryViewTest.install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        Dialogs.write(new File(data, "com.example.notes/cache/img.bin"), 2048);
        Dialogs.write(new File(data, "com.example.system/cache/s.bin"), 100);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView home = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        // Without measuring and laying out the RecyclerView, it binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        home.measure(0, 0);
        home.layout(0, 0, 480, 2000);
        AppCategoryViewTest.withText(home.findViewHolderForAdapterPosition(1).itemView, "Apps").performClick();
        // Runs the queued main-looper work so that the Apps page is current before its analysis
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        activity.getCurrentPage().findView(R.id.address_bar_analysis_btn).performClick();
        assertEquals("analysis://", activity.getCurrentPath());
        Dialogs.await("the apps' analysis", () -> AnalysisCtrl.getInstance().isAnalyzed());
        for (AnalysisResult card : AnalysisCtrl.getInstance().getResults()) {
            // The card key is the failure message, so a failing assertion names the card that
            // reported an uninstalled value.
            assertEquals(card.getKey(), null, card.getValue("uninstalled"));
            if ("cache".equals(card.getKey())) {
                // Exactly 2048 shows that only the user app's cache was counted; adding the system
                // app's cache would give 2148.
                assertEquals(2048L, card.getValue("size"));
            }
        }
    }
}
