package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.AnalysisPageView;
import com.ez.explorer.view.ClipboardManager;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SpaceNotEnoughDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ClipboardManager.clearItems();
        ClipboardManager.destroy();
    }

    @Test
    public void aCopyLargerThanTheFreeSpaceShowsNeedAndFreeAndCleanOpensTheAnalysis() throws Exception {
        File from = tmp.newFolder("from");
        File to = tmp.newFolder("to");
        long size = to.getUsableSpace() + (1L << 30);
        try (RandomAccessFile huge = new RandomAccessFile(new File(from, "huge.bin"), "rw")) {
            huge.setLength(size);
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(from.getAbsolutePath()))).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performLongClick();
        Dialogs.toolbar(activity).getChildAt(0).performClick();
        activity.openPath(to.getAbsolutePath());
        Dialogs.toolbar(activity).getChildAt(1).performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        Dialogs.await("the not-enough-space dialog", () -> Dialogs.latest() instanceof SpaceNotEnoughDialog);

        SpaceNotEnoughDialog dialog = (SpaceNotEnoughDialog) Dialogs.latest();
        assertEquals(FileSizeFormatter.formatSize(size), ((TextView) dialog.findViewById(R.id.required_space)).getText().toString());
        Dialogs.click(dialog, activity.getString(R.string.home_cleaner_block_clean_btn_text));
        assertFalse(dialog.isShowing());
        assertEquals("clean://", activity.getCurrentPath());
        assertTrue(activity.getCurrentPage() instanceof AnalysisPageView);
        assertEquals("analysis://", AnalysisCtrl.getInstance().getAnalysisPath());
    }
}
