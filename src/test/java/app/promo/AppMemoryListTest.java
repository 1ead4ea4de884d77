package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisResultDetailActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.AnalysisPageView;
import com.ez.explorer.view.AppAnalysisPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppAnalysisPageTest.ProcessMemory.class)
public class AppMemoryListTest {
    @Test
    public void appMemoryCardListsTheAppWhoseSettingsIconOpensItsSettings() throws Exception {
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = "/data/app/notes.apk";
        shadowOf(explorer.getPackageManager()).installPackage(pi);
        TypedMap args = new TypedMap();
        args.put("path", "app://com.example.notes");
        args.put("packageName", "com.example.notes");
        explorer.openPath("analysis://", args);
        for (int i = 0; i < 50 && !AnalysisCtrl.getInstance().isAnalyzed(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for the app analysis", AnalysisCtrl.getInstance().isAnalyzed());
        RecyclerView cards = (RecyclerView) ((AnalysisPageView) explorer.getCurrentPage()).findView(R.id.recyclerview);
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 6000);
        cards.findViewHolderForAdapterPosition(4).itemView.performClick();
        AnalysisResultDetailActivity screen = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(explorer).getNextStartedActivity()).setup().get();

        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("/data/app/notes.apk", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.analysis_result_file_grid_item_path_tv)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getDataString());
    }
}
