package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.util.ShortcutUtils;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void add(FileExplorerActivity activity, File target, String name) {
        BookmarkDialogs.showAddBookmarkDialog(activity, null, target.getName(), new LocalFile(target));
        Dialog d = Dialogs.latest();
        Dialogs.first(d, EditText.class).setText(name);
        Dialogs.click(d, activity.getString(R.string.confirm_ok));
    }

    @Test
    public void takenNameGetsANumberAndBadCharactersAreRefused() throws Exception {
        File docs = tmp.newFolder("docs");
        File other = tmp.newFolder("other");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

        add(activity, docs, "Work");
        assertEquals("Bookmark \"Work\" created", ShadowToast.getTextOfLatestToast());
        assertEquals(docs.getAbsolutePath(), ShortcutUtils.read(new File(ShortcutUtils.getShortcutDir(), "Work")).targetLocation);

        add(activity, other, "Work");
        assertEquals(other.getAbsolutePath(), ShortcutUtils.read(new File(ShortcutUtils.getShortcutDir(), "Work(2)")).targetLocation);

        add(activity, docs, "Work");
        assertTrue(Dialogs.withText(Dialogs.latest(), "Bookmark \"Work\" already exists. Overwrite it?") != null);

        add(activity, docs, "a/b");
        assertEquals(activity.getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());
    }
}
