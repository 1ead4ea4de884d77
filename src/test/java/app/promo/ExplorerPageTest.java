/*
 * Checks the address-bar action button the explorer shows for three kinds of location: an archive,
 * a network share and a recycle folder. Each test opens the location through open, reads the
 * button's label, clicks it, and checks the dialog or file change that follows.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.widget.FileChooserDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExplorerPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts the explorer with a VIEW intent that carries the path as its data. It returns the
     * address-bar button the page chose for that location.
     */
    private static TextView open(String path) {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(path))).setup().get();
        return (TextView) activity.findViewById(R.id.addressbar_analyse);
    }

    @Test
    public void archiveNewPicksTheFilesToCompress() {
        TextView button = open("archive://");
        assertEquals("New", button.getText().toString());
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileChooserDialog);
    }

    @Test
    public void lanNewOpensTheProtocolChooser() {
        open("smb://localhost:1/").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New", ((TextView) dialog.findViewById(R.id.title_common_dialog)).getText().toString());
    }

    @Test
    public void recycleClearAllEmptiesTheBin() throws Exception {
        // The page is opened on a folder named .recycle that holds one file, so an empty listing
        // after the click shows the file was removed.
        File bin = tmp.newFolder(".recycle");
        new File(bin, "old.txt").createNewFile();
        TextView button = open(bin.getAbsolutePath());
        assertEquals("Clear all", button.getText().toString());
        button.performClick();
        // The listing is read right after the click with no looper idle, so the deletion must be
        // finished by the time performClick returns.
        assertEquals(0, bin.list().length);
    }
}
