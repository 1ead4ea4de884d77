package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnalysisJunkListTest {

    @Test
    public void junkCardCleansTheThumbnailFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File thumb = Dialogs.write(new File(storage, "DCIM/.thumbnails/123.jpg"), 300);
        File photo = Dialogs.write(new File(storage, "DCIM/Camera/123.jpg"), 300);

        AnalysisResultDetailActivity screen = AnalysisResultListTest.openCard("junk");
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        screen.findViewById(R.id.analysis_result_list_delete).performClick();
        Dialogs.await(() -> Dialogs.latest() != null && Dialogs.latest().isShowing());
        Dialogs.click(Dialogs.latest(), screen.getString(R.string.confirm_ok));
        Dialogs.await(() -> !thumb.exists());
        assertTrue(photo.exists());
    }
}
