/*
 * Checks that the folder list's address bar names the exact folder opened when a sibling's name
 * starts the same way, here Movies and Movies (old). The test drills from the catalog list into
 * Movies (old) and then into d, waiting for each folder's rows. It then joins the texts of the
 * bar's TextView children with a bar after each. The open helper taps a row found by its file
 * name.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.promo.AnalysisAdapter;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFolderAddressBarTest {

    @Test
    public void addressBarNamesTheOpenedFolderBesideASiblingWithTheSameStart() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Dialogs.write(new File(storage, "Movies/a.mp4"), 30000);
        Dialogs.write(new File(storage, "Movies (old)/d/clip.mp4"), 100);

        AnalysisResultDetailActivity screen = AnalysisResultListTest.openCard("catalog");
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await(() -> list.getAdapter().getItemCount() >= 2);
        open(list, "Movies (old)");
        // Movies (old) holds only folder d, so one row means the drill-in finished.
        Dialogs.await("the entries of Movies (old)", () -> list.getAdapter().getItemCount() == 1);
        open(list, "d");
        // Waits on the first row's file name rather than the count, because d also holds a single
        // entry and a count of one would already hold before the list switched.
        Dialogs.await("the entries of d", () -> "clip.mp4".equals(((AnalysisAdapter) list.getAdapter()).getItem(0).file.getName()));

        ViewGroup bar = screen.findViewById(R.id.address_bar);
        StringBuilder segments = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                segments.append(((TextView) bar.getChildAt(i)).getText()).append('|');
            }
        }
        // The expected end has Movies (old) and d as the last two segments with an empty text
        // between them, hence the doubled bar.
        assertTrue(segments.toString(), segments.toString().endsWith("|Movies (old)||d|"));
    }

    /** Taps the row of the entry with this name. */
    private static void open(RecyclerView list, String name) {
        // The list is laid out by hand so every row has a view holder; the first row whose file
        // name matches is tapped, and a missing name fails the test with an AssertionError.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        AnalysisAdapter adapter = (AnalysisAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i).file.getName())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
