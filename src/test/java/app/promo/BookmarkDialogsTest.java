/*
 * Robolectric tests for adding bookmarks through the explorer's selection More menu and for
 * opening one from the Bookmarks menu. The add helper opens a fresh FileExplorerActivity on the
 * target's parent folder, picks the bookmark entry, types the name into the dialog and confirms.
 * The tests then check the toast, or the shortcut file under ShortcutUtils.getShortcutDir() and
 * its targetLocation. Each test's folders live in its own temporary root.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.util.ShortcutUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the folder of the target, selects it and picks "Add to bookmarks" in its More menu. */
    private static void add(File target, String name) {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(target.getParent()))).setup().get();
        // The row index is 0 for a folder named docs and 1 for any other. The helper therefore
        // only fits the two folders the tests create side by side, with docs listed first.
        Dialogs.selectionMore(activity, activity.getString(R.string.context_menu_to_favorites), target.getName().equals("docs") ? 0 : 1);
        Dialog d = Dialogs.latest();
        Dialogs.first(d, EditText.class).setText(name);
        Dialogs.click(d, activity.getString(R.string.confirm_ok));
    }

    @Test
    public void takenNameGetsANumberAndBadCharactersAreRefused() throws Exception {
        File docs = tmp.newFolder("docs");
        File other = tmp.newFolder("other");
        // Granted before the first add, so every add runs with all-files storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        add(docs, "Work");
        assertEquals("Bookmark \"Work\" created", ShadowToast.getTextOfLatestToast());
        assertEquals(docs.getAbsolutePath(), ShortcutUtils.read(new File(ShortcutUtils.getShortcutDir(), "Work")).targetLocation);

        // Same name with a different target: the existing Work file stays, and the new bookmark is
        // stored as Work(2).
        add(other, "Work");
        assertEquals(other.getAbsolutePath(), ShortcutUtils.read(new File(ShortcutUtils.getShortcutDir(), "Work(2)")).targetLocation);

        // Same name and same target as the first bookmark brings up an overwrite question instead
        // of a numbered copy.
        add(docs, "Work");
        assertTrue(Dialogs.withText(Dialogs.latest(), "Bookmark \"Work\" already exists. Overwrite it?") != null);

        // A slash in the name is refused with the special-character toast, and no bookmark is
        // created.
        add(docs, "a/b");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksMenuOpensTheBookmarksPath() throws Exception {
        File docs = tmp.newFolder("docs");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        add(docs, "Docs");
        // A second activity opened with no data intent; picking the bookmark from its menu must
        // move it to the saved folder.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.string.location_bookmarks));
        Dialogs.first(Dialogs.latest(), ListView.class).performItemClick(null, 0, 0);
        assertEquals(docs.getAbsolutePath(), activity.getCurrentPath());
    }
}
