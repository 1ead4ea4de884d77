package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceNotEnoughDialogTest {

    @Test
    public void showsNeedAndFreeAndCleanOpensTheCleaner() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        SpaceNotEnoughDialog dialog = new SpaceNotEnoughDialog(activity, 5L << 30, 1L << 20);
        dialog.show();

        assertEquals(FileSizeFormatter.formatSize(5L << 30), ((TextView) dialog.findViewById(R.id.required_space)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(1L << 20), ((TextView) dialog.findViewById(R.id.available_space)).getText().toString());
        Dialogs.click(dialog, activity.getString(R.string.home_cleaner_block_clean_btn_text));
        assertFalse(dialog.isShowing());
        assertEquals("clean://", activity.getCurrentPath());
    }
}
