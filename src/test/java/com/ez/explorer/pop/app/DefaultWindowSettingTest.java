/*
 * Checks the multi-window grid and the default-window settings screen. Saved window paths in
 * AppSettings seed the explorer's windows, and Close all keeps only the first one. The settings
 * screen adds a chosen folder to the saved list, refuses a duplicate and a thirteenth entry with
 * toasts, and deletes rows. Both screens read and write that one saved list, so the test sets it
 * directly between steps.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.navigation.MultiWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultWindowSettingTest {
    @Test
    public void closeAllKeepsTheFirstWindowAndDefaultWindowsAreSavedUpTo12() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        String root = Environment.getExternalStorageDirectory().getPath();
        // The two saved paths plus the window opened from the intent on the Downloads parent make
        // three windows.
        AppSettings.getInstance().setWindowPaths(Arrays.asList(root, downloads.getPath()));
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(downloads.getParent()))).setup().get();
        assertEquals(3, explorer.getTabManager().getWindowCount());

        shadowOf(explorer).clickMenuItem(R.string.new_navi_windows);
        MultiWindowActivity grid = Robolectric.buildActivity(MultiWindowActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        grid.findViewById(R.id.multiwindow_closeall).performClick();
        // Close all asks for confirmation first; clicking OK in the latest dialog confirms it.
        Dialogs.click(Dialogs.latest(), grid.getString(R.string.confirm_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, explorer.getTabManager().getWindowCount());
        // The one window left is the first, on the storage root.
        assertEquals(root, explorer.getCurrentPath());

        // The saved list is emptied, so the first add below starts from nothing.
        AppSettings.getInstance().setWindowPaths(new ArrayList<String>());
        grid.findViewById(R.id.multiwindow_default).performClick();
        DefaultWindowSetting setting = Robolectric.buildActivity(DefaultWindowSetting.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.add).performClick();
        Dialog add = Dialogs.latest();
        ExpandableListView folders = add.findViewById(R.id.listview);
        // getChildView builds the row for group 1, child 0, and clicks it. The check shows that
        // this row is the Downloads folder and that it is saved with a trailing slash.
        folders.getExpandableListAdapter().getChildView(1, 0, false, null, folders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(downloads.getPath() + "/"), AppSettings.getInstance().getWindowPaths());
        // Clicking the same folder again is refused with the window-exists toast.
        folders.getExpandableListAdapter().getChildView(1, 0, false, null, folders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(setting.getString(R.string.msg_window_exists), ShadowToast.getTextOfLatestToast());

        // Twelve placeholder paths, /w0/ to /w11/, fill the list to its limit.
        List<String> twelve = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            twelve.add("/w" + i + "/");
        }
        AppSettings.getInstance().setWindowPaths(twelve);
        // A thirteenth add is refused with the invalid-count toast; the list still has twelve rows
        // below.
        folders.getExpandableListAdapter().getChildView(1, 0, false, null, folders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(setting.getString(R.string.toast_invalid_window_count), ShadowToast.getTextOfLatestToast());
        add.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = setting.findViewById(R.id.listview);
        // populateItems makes the ListView create its rows, so getChildAt returns real views.
        shadowOf(rows).populateItems();
        assertEquals(12, rows.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting row 0 removes /w0/ and keeps the other eleven in their order.
        assertEquals(twelve.subList(1, 12), AppSettings.getInstance().getWindowPaths());
    }
}
