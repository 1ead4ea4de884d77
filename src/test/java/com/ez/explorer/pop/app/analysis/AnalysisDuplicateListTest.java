/*
 * Checks the duplicates result and its delete guard. Two 3000-byte files made by the same helper
 * are expected as one group of copies, while a 3-byte file must not be grouped and must survive.
 * The test compares the list rows with the stored result and ticks every copy. It then deletes and
 * confirms the warning dialog that appears when all copies of a group are chosen.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.promo.DuplicateGroups;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AnalysisDuplicateListTest {

    @Test
    public void duplicatesCardListsCopiesAndWarnsBeforeDeletingEveryCopy() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File a = Dialogs.write(new File(storage, "Download/a.bin"), 3000);
        File b = Dialogs.write(new File(storage, "DCIM/b.bin"), 3000);
        File c = new File(storage, "Download/c.bin");
        try (FileOutputStream out = new FileOutputStream(c)) {
            out.write(new byte[]{1, 2, 3});
        }

        AnalysisResultDetailActivity screen = AnalysisResultListTest.openCard("duplicate");
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        // Two rows are expected, a.bin and b.bin; c.bin has other content and another length.
        Dialogs.await(() -> list.getAdapter().getItemCount() == 2);
        // The stored result for the storage path and key agrees with the list: 2 files of 3000
        // bytes give a total size of 6000.
        DuplicateGroups found = AnalysisCtrl.getResult(storage.getAbsolutePath(), "duplicate", 0);
        assertEquals(2, found.getFileCount());
        assertEquals(6000, found.getSize());
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Both copies are ticked, and this is the case in which the delete step warns that every
        // copy goes.
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        }
        screen.findViewById(R.id.analysis_result_list_delete).performClick();
        Dialogs.await(() -> Dialogs.latest() != null && Dialogs.latest().isShowing());
        // The dialog must carry the all-copies warning text before the confirm button is pressed.
        assertNotNull(Dialogs.withText(Dialogs.latest(), screen.getString(R.string.delete_all_duplicate_file_warning)));
        Dialogs.click(Dialogs.latest(), screen.getString(R.string.confirm_ok));
        // After the confirm both rows vanish and both copies are gone from disk, but c.bin stays.
        Dialogs.await(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
    }
}
