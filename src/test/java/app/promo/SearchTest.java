package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void categoryPickListsTheMatchingFilesBelowTheFolder() throws Exception {
        // The image sits one level down and two non-image files surround it, so a single result
        // shows that the search goes into subfolders and filters by kind.
        File trip = tmp.newFolder("trip");
        new File(trip, "beach.jpg").createNewFile();
        new File(trip, "song.mp3").createNewFile();
        new File(tmp.getRoot(), "notes.txt").createNewFile();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.search_category);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu item opens a PopupWindow, and the latest popup recorded by the shadow
        // application is that one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.search_category_image_container).performClick();

        assertEquals(true, activity.getCurrentPath().startsWith("search://"));
        List<FileEntry4> found = activity.getCurrentPage().getEntries();
        assertEquals(1, found.size());
        assertEquals("beach.jpg", found.get(0).getName());
    }

    @Test
    public void advancedListsOnlyTheFilesInTheSizeAndDateRange() throws Exception {
        File trip = tmp.newFolder("trip");
        new File(trip, "new.txt").createNewFile();
        File old = new File(trip, "old.txt");
        old.createNewFile();
        // 60 × 86,400,000 ms puts the file's date 60 days in the past.
        old.setLastModified(System.currentTimeMillis() - 60 * 86_400_000L);
        try (RandomAccessFile big = new RandomAccessFile(new File(tmp.getRoot(), "big.bin"), "rw")) {
            // 2 << 20 is 2,097,152 bytes, that is 2 MiB.
            big.setLength(2 << 20);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.search_category);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_advanced).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's form holds the spinners at child positions 1 and 2. The expected result
        // below, new.txt alone, means these picks leave out both the 2 MiB file and the 60-day-old
        // one.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((Spinner) form.getChildAt(1)).setSelection(1);
        ((Spinner) form.getChildAt(2)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search result is applied through the main looper, so the looper is idled before the
        // page is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<FileEntry4> found = activity.getCurrentPage().getEntries();
        assertEquals(1, found.size());
        assertEquals("new.txt", found.get(0).getName());
    }
}
