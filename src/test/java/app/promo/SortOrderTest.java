/*
 * Checks that the saved sort type orders a folder page when FileExplorerActivity opens it. It then
 * checks that a pick in the sort dialog reorders the same page in place, stores the new sort order
 * and closes the dialog. names() turns a page's entries into their names for the list comparisons.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortOrderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes size zero bytes into a new file in the temp folder, so each file gets a distinct
     * size.
     */
    private void write(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name))) {
            out.write(new byte[size]);
        }
    }

    public static List<String> names(BasePage page) {
        List<String> names = new ArrayList<>();
        for (FileEntry4 e : page.getEntries()) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void savedSortTypeOrdersThePageAndAPickReorders() throws Exception {
        tmp.newFolder("zdir");
        write("b.txt", 30);
        write("a.mp3", 10);
        write("c.jpg", 20);
        // The sort type is saved before the activity is built, so the first page is sorted with
        // it.
        AppSettings.getInstance().setSortType(5);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        BasePage page = activity.getCurrentPage();
        // The expected order puts the folder first, then the files by size: 30, 20 and 10 bytes.
        assertEquals(List.of("zdir", "b.txt", "c.jpg", "a.mp3"), names(page));

        shadowOf(activity).clickMenuItem(R.id.sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pick is the grid2 cell in the first row of the dialog's sort section.
        dialog.findViewById(R.id.sort).findViewById(R.id.row1).findViewById(R.id.grid2).performClick();
        // The folder stays first, the files now follow their extensions jpg, mp3 and txt in
        // alphabetical order, and the same page object holds the new order.
        assertEquals(List.of("zdir", "c.jpg", "a.mp3", "b.txt"), names(page));
        // The pick is stored as sort order 2.
        assertEquals(2, AppSettings.getInstance().getSortOrder());
        assertFalse(dialog.isShowing());
    }
}
