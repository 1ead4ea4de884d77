/*
 * Tests the video category page in grid view, with view mode 1 stored before launch. The list
 * holds a header row and one file cell, and the header's title names the movie category. A long
 * press on the cell selects the file, and a shortcut in the header switches to the book category.
 */
package com.ez.explorer.ui.recycler;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CategoryHeaderTest {
    @Test
    public void aCategoryGridShowsItsShortcutsOverTheCells() throws Exception {
        // One mp4 under external storage gives the page a single file, so with the header the
        // adapter holds 2 items.
        new File(Environment.getExternalStorageDirectory(), "clip.mp4").createNewFile();
        AppSettings.getInstance().setViewMode(1);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("video://"))).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        // Layout creates the view holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.category_movie), ((TextView) header.findViewById(R.id.tv_all)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("clip.mp4", activity.getCurrentPage().getSelectedFiles().get(0).getName());
        ((ViewGroup) header.findViewById(R.id.exlayout)).getChildAt(3).performClick();
        // The fourth child of the header's exlayout is the shortcut that opens the book category.
        assertEquals("book://", activity.getCurrentPage().getPath());
    }
}
