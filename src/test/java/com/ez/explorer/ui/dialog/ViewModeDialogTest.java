/*
 * Checks the explorer's view dialog, opened from the action_view menu item, on two kinds of page.
 * On a plain folder page, picking a cell changes the stored view mode or sort order and the page
 * follows. On the picture category page, the view section hides a row and one cell switches to the
 * album list. Each test launches the explorer with its starting path as the intent data and
 * reaches the dialog through Dialogs.latest.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewModeDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedViewModeRedrawsThePageAndSortReorders() throws Exception {
        // Two files written with different second arguments. The later sort check expects b.txt
        // first, which plain name order would not give.
        Dialogs.write(new File(tmp.getRoot(), "b.txt"), 30);
        Dialogs.write(new File(tmp.getRoot(), "a.txt"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        BasePage page = activity.getCurrentPage();
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);

        shadowOf(activity).clickMenuItem(R.string.action_view);
        Dialog dialog = Dialogs.latest();
        View view = dialog.findViewById(R.id.view);
        // Before any change, the grid1 cell of row3 is selected, which marks the current view
        // mode.
        assertTrue(view.findViewById(R.id.row3).findViewById(R.id.grid1).isSelected());
        // Clicking a cell applies the choice and closes the dialog. The asserts that follow check
        // stored view mode 1 and a page grid of 4 columns.
        view.findViewById(R.id.row1).findViewById(R.id.grid2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, AppSettings.getInstance().getViewMode());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(activity).clickMenuItem(R.string.action_view);
        // The sort section's row2/grid3 cell stores sort order 5, under which b.txt is listed
        // before a.txt.
        Dialogs.latest().findViewById(R.id.sort).findViewById(R.id.row2).findViewById(R.id.grid3).performClick();
        assertEquals(5, AppSettings.getInstance().getSortOrder());
        assertEquals("b.txt", page.getEntries().get(0).getName());
    }

    @Test
    public void picturePageViewOpensTheAlbums() throws Exception {
        // A picture inside DCIM/trip, so the album list shows one bucket named after its folder.
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "DCIM/trip/beach.jpg"), 5);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pic://"))).setup().get();

        shadowOf(activity).clickMenuItem(R.string.action_view);
        View view = Dialogs.latest().findViewById(R.id.view);
        // On the picture page the view section's row2 is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.row2).getVisibility());
        // Here row1/grid1 moves the page to the gallery buckets path instead of only changing the
        // layout.
        view.findViewById(R.id.row1).findViewById(R.id.grid1).performClick();
        assertEquals("gallery://local/buckets/", activity.getCurrentPath());
        RecyclerView albums = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        // Measuring and laying out the RecyclerView makes it create the child views that are read
        // below.
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 1000);
        TextView album = (TextView) albums.getChildAt(0).findViewById(R.id.file_name);
        assertEquals("trip", album.getText().toString());
        // A nonzero alpha means the album name is not drawn fully transparent.
        assertTrue("the album's name shows", android.graphics.Color.alpha(album.getCurrentTextColor()) > 0);
        // Tapping the album opens its real folder on external storage.
        albums.getChildAt(0).performClick();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/trip").getAbsolutePath(), activity.getCurrentPath());
    }
}
