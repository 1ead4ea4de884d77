package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import app.promo.AnalysisAdapter;

@RunWith(RobolectricTestRunner.class)
public class AnalysisVideoDuplicateListTest {

    @Test
    public void videoDuplicatesCardListsOnlyTheVideoCopies() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Dialogs.write(new File(storage, "Movies/a.mp4"), 3000);
        Dialogs.write(new File(storage, "Download/b.mp4"), 3000);
        Dialogs.write(new File(storage, "DCIM/a.jpg"), 2000);
        Dialogs.write(new File(storage, "Download/b.jpg"), 2000);

        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisResultListTest.card(explorer, "video://", "duplicate").performClick();
        AnalysisResultDetailActivity screen = Robolectric.buildActivity(AnalysisResultDetailActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        // Waits until any row exists; the full count is then read from the adapter.
        Dialogs.await("the copies", () -> list.getAdapter().getItemCount() > 0);
        // A TreeSet sorts the names, so the check does not depend on row order, and a name listed
        // twice is counted once.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((AnalysisAdapter) list.getAdapter()).getItem(i).file.getName());
        }
        // Only the two .mp4 copies appear; the .jpg copies are left out.
        assertEquals("[a.mp4, b.mp4]", names.toString());
    }
}
