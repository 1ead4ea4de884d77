/*
 * Checks that the app-catalog result lists only files kept under the app data folders of external
 * storage. It writes one file below Android/data and one in Download. It then opens the card's
 * list screen through the shared helper in AnalysisResultListTest, waits for exactly one row and
 * reads that row's label.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;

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
public class AnalysisAppCatalogListTest {

    @Test
    public void appCatalogCardListsTheFilesOfTheAppFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Dialogs.write(new File(storage, "Android/data/com.example.notes/files/db/notes.db"), 40);
        Dialogs.write(new File(storage, "Download/other.txt"), 10);

        AnalysisResultDetailActivity screen = AnalysisResultListTest.openCard("appcatalog");
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        // A count of one shows the Download file was left out; the label check then names the file
        // that was kept.
        Dialogs.await(() -> list.getAdapter().getItemCount() == 1);
        // Robolectric does no layout pass on its own, so the list is measured and laid out by hand
        // before a view holder can be looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("notes.db", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.analysis_result_file_grid_item_message_tv)).getText().toString());
    }
}
