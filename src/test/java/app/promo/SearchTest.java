package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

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

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void categoryPickListsTheMatchingFilesBelowTheFolder() throws Exception {
        File trip = tmp.newFolder("trip");
        new File(trip, "beach.jpg").createNewFile();
        new File(trip, "song.mp3").createNewFile();
        new File(tmp.getRoot(), "notes.txt").createNewFile();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.search_category);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.search_category_image_container).performClick();

        assertEquals(true, activity.getCurrentPath().startsWith("search://"));
        List<FileEntry4> found = activity.getCurrentPage().getEntries();
        assertEquals(1, found.size());
        assertEquals("beach.jpg", found.get(0).getName());
    }
}
