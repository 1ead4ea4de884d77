/*
 * Checks the junk clean dialog opened from the junk card's clean-now button. The dialog first
 * shows a scan row with progress, then a checked junk group. The test expands the group, unchecks
 * and rechecks, and runs the clean. It expects the thumbnail under DCIM/.thumbnails to be deleted
 * and the camera photo of the same name to stay. The two helpers lay out the dialog's list by hand
 * and read which drawable a checkbox shows.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.promo.JunkCleanHolder;
import app.promo.JunkCleanItemHolder;
import app.promo.JunkScanHolder;

@RunWith(RobolectricTestRunner.class)
public class AnalysisJunkListTest {

    @Test
    public void cleanNowScansTheThumbnailsAndCleansTheCheckedJunk() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File thumb = Dialogs.write(new File(storage, "DCIM/.thumbnails/123.jpg"), 300);
        File photo = Dialogs.write(new File(storage, "DCIM/Camera/123.jpg"), 300);

        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisResultListTest.card(explorer, "junk").findViewById(R.id.clean_now_layout).performClick();
        Dialog dialog = Dialogs.latest();
        RecyclerView list = Dialogs.first(dialog, RecyclerView.class);
        // Right after the tap, position 0 is the scan row with its progress bar visible.
        assertEquals(View.VISIBLE, ((JunkScanHolder) laidOut(list, 0)).progressBar.getVisibility());

        // View type 1 at position 0 marks the scan as done and the first row as a junk group.
        Dialogs.await(() -> list.getAdapter().getItemViewType(0) == 1);
        JunkCleanHolder group = (JunkCleanHolder) laidOut(list, 0);
        // The group starts checked.
        assertEquals(R.drawable.log_choose_checkbox_on, box(group.checkBox));
        // Tapping the group row expands it, which puts its first item, the .thumbnails folder, at
        // position 1.
        group.itemView.performClick();
        JunkCleanItemHolder item = (JunkCleanItemHolder) laidOut(list, 1);
        assertEquals(".thumbnails", item.name.getText().toString());
        item.checkboxWrap.performClick();
        // Unchecking the only item unchecks the group as well; the next line taps the group's
        // checkbox again so the junk is chosen before cleaning.
        assertEquals(R.drawable.log_choose_checkbox_off, box(((JunkCleanHolder) laidOut(list, 0)).checkBox));
        ((JunkCleanHolder) laidOut(list, 0)).checkboxWrap.performClick();

        Dialogs.click(dialog, explorer.getString(R.string.clean_policy_clean));
        // Only the thumbnail is removed; the camera photo with the same file name stays.
        Dialogs.await(() -> !thumb.exists());
        assertTrue(photo.exists());
    }

    /**
     * Measures and lays out the list by hand so that the holder at this position exists, then
     * returns it.
     */
    private static RecyclerView.ViewHolder laidOut(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the resource id that the checkbox's drawable was created from, which tells the on
     * image from the off image.
     */
    private static int box(ImageView box) {
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }
}
