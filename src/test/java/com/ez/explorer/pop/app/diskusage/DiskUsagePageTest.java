/*
 * Covers the disk usage page reached from the analyzer tab button. The test builds a small tree
 * under the default path, with one large folder and one small file. It then checks that the
 * listing is ordered largest first and that tapping a folder enters it. Back returns to the
 * parent, and a long press followed by delete removes a file. Each step polls the main looper,
 * because the sizes are counted in the background.
 */
package com.ez.explorer.pop.app.diskusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskUsagePageTest {
    @Test
    public void theTabsAnalyzerButtonCountsTheFolderSizesLargestFirstInUpAndDeletes() throws Exception {
        // Movies holds 100000 bytes and a.txt only 10, so Movies must sort ahead of a.txt whatever
        // else the root holds.
        File root = new File(AppConstants.getDefaultPath());
        File movies = new File(root, "Movies");
        movies.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(movies, "m.mp4"))) {
            out.write(new byte[100000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.txt"))) {
            out.write(new byte[10]);
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_analyzer_btn).performClick();
        DiskUsagePage page = (DiskUsagePage) activity.getCurrentPage();
        // Up to 50 rounds of 100 ms while the page is still empty.
        for (int i = 0; i < 50 && page.getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // At least 2, not exactly 2, because the default path may already hold other entries.
        assertTrue(page.getItemCount() >= 2);
        assertEquals("Movies", page.getItemAt(0).getName());
        assertTrue(((TextView) page.findView(R.id.diskusage_total_size)).getText().length() > 0);

        RecyclerView list = (RecyclerView) page.findView(R.id.listview_diskusage);
        // Measuring and laying out gives the RecyclerView child views to click. At 2000 px tall,
        // the leading rows all get views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Child 0 is the Movies row, because the list has not been scrolled.
        list.getChildAt(0).performClick();
        // Entering Movies leaves one row, its only file.
        for (int i = 0; i < 50 && page.getItemCount() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("m.mp4", page.getItemAt(0).getName());
        assertEquals(movies.getAbsolutePath(), page.getCurrentPath());

        // Back walks up to the root instead of leaving the page.
        activity.onBackPressed();
        for (int i = 0; i < 50 && page.getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(root.getAbsolutePath(), page.getCurrentPath());
        assertEquals("Movies", page.getItemAt(0).getName());

        // Laid out again so the child views match the root listing rather than the Movies one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int count = page.getItemCount();
        // The search starts at 1 because row 0 is Movies. Child index equals item index only while
        // the list is unscrolled.
        int txt = 1;
        while (!page.getItemAt(txt).getName().equals("a.txt")) txt++;
        // A long press selects the row instead of opening it.
        list.getChildAt(txt).performLongClick();
        assertEquals("a.txt", page.getSelectedFiles().get(0).getName());
        // The delete action is found by its view tag "delete" anywhere in the content view.
        activity.findViewById(android.R.id.content).findViewWithTag("delete").performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        // The list shrinks by exactly one once the confirmed delete finishes.
        Dialogs.await(() -> page.getItemCount() == count - 1);
        assertFalse(new File(root, "a.txt").exists());
        assertEquals("Movies", page.getItemAt(0).getName());
    }
}
