/*
 * Tests the multi-window grid started from the explorer. Saved window paths plus the launch path
 * open as tabs, and the grid then switches to, closes and adds windows. cells walks a view tree
 * for visible PopMultiWindowGrid cells, and openGrid starts the grid from the explorer's menu and
 * refills the caller's list. After each grid action the main looper is idled so posted work runs
 * before the explorer's window count and current path are checked.
 */
package com.ez.explorer.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.view.PopMultiWindowGrid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first in child order, so list indexes follow the view tree. Hidden cells are skipped,
     * but their children are still searched.
     */
    private static void cells(View v, List<PopMultiWindowGrid> out) {
        if (v instanceof PopMultiWindowGrid && v.getVisibility() == View.VISIBLE)
            out.add((PopMultiWindowGrid) v);
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            cells(((ViewGroup) v).getChildAt(i), out);
    }

    private MultiWindowActivity openGrid(FileExplorerActivity explorer, List<PopMultiWindowGrid> out) {
        // The menu click only records the grid's intent; the activity is then built from it with
        // Robolectric.
        shadowOf(explorer).clickMenuItem(R.string.new_navi_windows);
        Intent started = shadowOf(explorer).getNextStartedActivity();
        MultiWindowActivity grid = Robolectric.buildActivity(MultiWindowActivity.class, started).setup().get();
        // Advances the main looper by 300 ms so delayed work queued during setup runs before the
        // cells are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Clears the caller's list so cells from an earlier grid are not counted again.
        out.clear();
        cells(grid.getWindow().getDecorView(), out);
        return grid;
    }

    @Test
    public void defaultWindowsOpenAndTheGridSwitchesClosesAndAdds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File a = tmp.newFolder("a"), b = tmp.newFolder("b"), c = tmp.newFolder("c");
        // Two saved paths plus the launch folder c give three windows, with c current.
        AppSettings.getInstance().setWindowPaths(Arrays.asList(a.getPath(), b.getPath()));
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(c.getPath()))).setup().get();
        assertEquals(3, explorer.getTabManager().getWindowCount());
        assertEquals(c.getPath(), explorer.getCurrentPath());

        List<PopMultiWindowGrid> cells = new ArrayList<>();
        MultiWindowActivity grid = openGrid(explorer, cells);
        assertEquals(3, cells.size());
        // The third cell, for c, is selected because c is the current window.
        assertTrue(cells.get(2).isSelected());
        cells.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isFinishing());
        assertEquals(a.getPath(), explorer.getCurrentPath());

        grid = openGrid(explorer, cells);
        // Closing the first window, a, leaves two windows and makes b current.
        cells.get(0).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, explorer.getTabManager().getWindowCount());
        // Rescans the same grid into a new list after the close.
        cells(grid.getWindow().getDecorView(), cells = new ArrayList<>());
        assertEquals(2, cells.size());
        assertEquals(b.getPath(), explorer.getCurrentPath());

        grid.findViewById(R.id.multiwindow_new).performClick();
        android.app.Dialog add = Dialogs.latest();
        add.findViewById(R.id.settype).performClick();
        ListView types = Dialogs.first(Dialogs.latest(), ListView.class);
        shadowOf(types).populateItems();
        // Fills the type list, then picks position 1 as the new window's type.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) add.findViewById(R.id.edit_path)).setText(c.getPath());
        // Confirming with c is refused with the invalid-path toast, and the count stays at 2. A
        // folder made under external storage is then accepted and becomes current.
        Dialogs.click(add, grid.getString(R.string.confirm_ok));
        assertEquals(grid.getString(R.string.message_invalid_path), ShadowToast.getTextOfLatestToast());
        assertEquals(2, explorer.getTabManager().getWindowCount());
        File d = new File(Environment.getExternalStorageDirectory(), "d");
        d.mkdirs();
        ((EditText) add.findViewById(R.id.edit_path)).setText(d.getPath());
        Dialogs.click(add, grid.getString(R.string.confirm_ok));
        assertEquals(3, explorer.getTabManager().getWindowCount());
        assertEquals(d.getPath(), explorer.getCurrentPath());
    }
}
