/*
 * Checks the catalog result's folder list: folders are ordered by total size, a tap drills into a
 * folder, and back returns to the top level. Five files are written under Movies and Docs. The
 * test opens the card, checks the first row and the footer's used-space text, opens Movies, reads
 * the entry names from the adapter, and presses back.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFolderListTest {

    @Test
    public void catalogCardListsFoldersBySizeAndDrillsInAndBack() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Dialogs.write(new File(storage, "Movies/a.mp4"), 100);
        Dialogs.write(new File(storage, "Movies/b.mp4"), 200);
        Dialogs.write(new File(storage, "Movies/c.mp4"), 300);
        Dialogs.write(new File(storage, "Movies/d/clip.mp4"), 30000);
        Dialogs.write(new File(storage, "Docs/note.txt"), 100);

        AnalysisResultDetailActivity screen = AnalysisResultListTest.openCard("catalog");
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        // At least Movies and Docs appear; other folders in the storage may add rows.
        Dialogs.await(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.analysis_result_file_grid_item_message_tv);
        // Movies sums to 100+200+300+30000 = 30600 bytes against Docs' 100, so it ranks first when
        // folders are ordered by size.
        assertEquals("Movies", first.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.analysis_fragment_dir_grid_footer_used_tv)).getText().length() > 0);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Movies holds three files plus folder d, giving four rows.
        Dialogs.await("Movies' entries", () -> list.getAdapter().getItemCount() == 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            names.append(((app.promo.AnalysisAdapter) list.getAdapter()).getItem(i).file.getName()).append(' ');
        }
        // Entries are ordered largest first: d (30000), c.mp4 (300), b.mp4 (200), a.mp4 (100).
        assertEquals("d c.mp4 b.mp4 a.mp4 ", names.toString());
        // Back inside a folder returns to the top-level list instead of closing the screen, which
        // the final isFinishing check confirms.
        screen.onBackPressed();
        Dialogs.await(() -> list.getAdapter().getItemCount() >= 2);
        assertFalse(screen.isFinishing());
    }
}
