package com.ez.explorer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.fs.FileEntry4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerDialogTest {
    private static RecyclerView grid(ImageChooserDialog dialog, int container) {
        RecyclerView grid = (RecyclerView) ((ViewGroup) dialog.findViewById(container)).getChildAt(0).findViewById(R.id.file_list);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        return grid;
    }

    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery's buckets; a bucket opens with the up bar, which leads back; the picker returns the tapped entry. */
    @Test
    public void galleryBucketsUpBarAndPick() throws Exception {
        File dcim = new File(AppConstants.getRootPath(), "DCIM");
        dcim.mkdirs();
        new FileOutputStream(new File(dcim, "cat.jpg")).close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImageChooserDialog chooser = new ImageChooserDialog(activity, null);
        chooser.show();
        RecyclerView buckets = grid(chooser, R.id.gridview_files_local);
        assertEquals(1, buckets.getAdapter().getItemCount());
        tap(buckets, 0);
        assertEquals("DCIM (1)", ((TextView) chooser.findViewById(R.id.folder_name)).getText().toString());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.panel_up).getVisibility());
        assertEquals("cat.jpg", chooser.getCurrentGrid().getItem(0).getName());
        chooser.findViewById(R.id.panel_up).performClick();
        assertEquals(View.GONE, chooser.findViewById(R.id.panel_up).getVisibility());
        chooser.dismiss();

        final List<FileEntry4> picked = new ArrayList<>();
        ImagePickerDialog picker = new ImagePickerDialog(activity, picked::addAll, true);
        picker.show();
        picker.findViewById(R.id.tool_net).performClick();
        assertEquals(0, grid(picker, R.id.gridview_files_net).getAdapter().getItemCount());
        picker.findViewById(R.id.tool_local).performClick();
        tap(grid(picker, R.id.gridview_files_local), 0);
        assertEquals(dcim.getAbsolutePath(), picked.get(0).getAbsolutePath());
        assertFalse(picker.isShowing());
    }
}
