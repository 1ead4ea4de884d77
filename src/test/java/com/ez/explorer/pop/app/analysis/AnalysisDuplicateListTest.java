package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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

        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl.getInstance().analyze(storage.getAbsolutePath(), null, "test");
        for (int i = 0; i < 50 && AnalysisCtrl.getInstance().isAnalyzing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView cards = (RecyclerView) ((AnalysisPageView) explorer.getCurrentPage()).findView(R.id.recyclerview);
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 6000);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(i);
            TextView title = card == null ? null : card.itemView.findViewById(R.id.analysis_card_title);
            if (title != null && explorer.getString(R.string.duplicatefile_card_title).contentEquals(title.getText())) {
                card.itemView.performClick();
            }
        }
        Intent opened = shadowOf(explorer).getNextStartedActivity();
        assertEquals("duplicate", opened.getStringExtra("type"));

        AnalysisResultDetailActivity screen = Robolectric.buildActivity(AnalysisResultDetailActivity.class, opened).setup().get();
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        }
        screen.findViewById(R.id.analysis_result_list_delete).performClick();
        Dialogs.await(() -> Dialogs.latest() != null && Dialogs.latest().isShowing());
        assertNotNull(Dialogs.withText(Dialogs.latest(), screen.getString(R.string.delete_all_duplicate_file_warning)));
        Dialogs.click(Dialogs.latest(), screen.getString(R.string.confirm_ok));
        Dialogs.await(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
    }
}
