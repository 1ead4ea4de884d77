/*
 * Checks that dot-named files are left out of a folder listing until the show_hidden setting is
 * turned on and the page refreshes.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HiddenFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hiddenFilesShowOnlyWhenTheSettingSaysSo() throws Exception {
        // .nomedia starts with a dot, so it counts as hidden, and photo.jpg is the only visible
        // entry.
        new File(tmp.getRoot(), ".nomedia").createNewFile();
        new File(tmp.getRoot(), "photo.jpg").createNewFile();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        BasePage page = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get().getCurrentPage();
        assertEquals(1, page.getEntries().size());

        // The setting is written straight to the settings preferences with commit, so it is stored
        // before refresh(true) reloads the listing.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean("show_hidden", true).commit();
        page.refresh(true);
        assertEquals(2, page.getEntries().size());
    }
}
