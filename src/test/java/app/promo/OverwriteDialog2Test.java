/*
 * Pastes two files into a folder that already holds both names and answers the overwrite question
 * once for both. The target files are made larger and a minute older. The source date in the
 * prompt must be marked newer, then apply-to-all is ticked and rename chosen. The paste task must
 * reach status 4 with both originals kept and each copy saved under a (2) name.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OverwriteDialog2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void takenNamesAskOnceWhenAppliedToAll() throws Exception {
        File a = Dialogs.write(new File(tmp.getRoot(), "from/a.txt"), 20);
        File b = Dialogs.write(new File(tmp.getRoot(), "from/b.txt"), 20);
        final File to = tmp.newFolder("to");
        // Targets are 50 bytes and one minute older than the 20-byte sources, so sizes tell
        // originals from copies and the source date is shown as newer.
        Dialogs.write(new File(to, "a.txt"), 50).setLastModified(a.lastModified() - 60000);
        Dialogs.write(new File(to, "b.txt"), 50).setLastModified(a.lastModified() - 60000);
        // Opens the explorer on the target folder, giving pasteFiles an activity in which to show
        // its dialog.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(to.getAbsolutePath()))).setup().get();

        // The two false flags are passed as given.
        final CopyTask task = FileTaskRunner.pasteFiles(activity,
                Arrays.<FileEntry4>asList(new LocalFile(a), new LocalFile(b)), new LocalFile(to), false, false);
        // Polls until the overwrite dialog is the latest dialog shown.
        Dialogs.await(() -> ShadowDialog.getLatestDialog() instanceof OverwriteDialog2);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(Dialogs.withText(ask, activity.getString(R.string.file_exists_overwrite_prompt_message, "a.txt")));
        String srcDate = ((android.widget.TextView) ask.findViewById(R.id.source_last_modified)).getText().toString();
        assertTrue(srcDate.endsWith("(" + activity.getString(R.string.fileobject_newer) + ")"));
        // Ticking the dialog's first checkbox applies the answer to every later clash, which lets
        // one answer cover b.txt as well.
        Dialogs.first(ask, android.widget.CheckBox.class).setChecked(true);
        Dialogs.click(ask, activity.getString(R.string.action_rename));
        // Polls until the task status reaches 4, the value the next assertion pins.
        Dialogs.await(() -> task.getStatus() == 4);

        assertEquals(4, task.getStatus());
        assertEquals(50, new File(to, "a.txt").length());
        // Rename leaves a.txt at 50 bytes and writes the 20-byte copy as a(2).txt; b.txt gets the
        // same treatment without being asked again.
        assertEquals(20, new File(to, "a(2).txt").length());
        assertEquals(20, new File(to, "b(2).txt").length());
    }
}
