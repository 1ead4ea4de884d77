/*
 * Covers hiding files from the explorer's selection menu and undoing it from the hidden-files
 * list. Hidden entries live in HiddenFileManager's static items field, reset to null at the start
 * of each test so earlier state does not carry over. Hiding empties the current page. In the hide
 * list, delete restores one file, and open returns RESULT_OK with an intent that sends the
 * explorer to the file's folder. The second test checks that LogManager's FileWatcher treats a
 * hidden path as not loggable until it is restored.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import app.promo.FileWatcher;
import app.promo.LogManager;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HideListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hideThenMenuHiddenFilesRestoresOneAndOpenGoesToTheFileFolder() throws Exception {
        // Both files sit in the same "box" folder, so the explorer opened on it lists two rows.
        File secret = Dialogs.write(new File(tmp.getRoot(), "box/secret.txt"), 3);
        Dialogs.write(new File(tmp.getRoot(), "box/shown.txt"), 3);
        ReflectionHelpers.setStaticField(HiddenFileManager.class, "items", null);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(secret.getParent()))).setup().get();
        // Selects rows 0 and 1 and picks hide from the selection's more menu. Both files become
        // hidden, so the page shows no items.
        Dialogs.selectionMore(explorer, explorer.getString(R.string.action_hide), 0, 1);
        assertEquals(2, HiddenFileManager.getHiddenItems().length);
        assertEquals(0, explorer.getCurrentPage().getItems().size());
        shadowOf(explorer).clickMenuItem(R.string.location_hidelist);
        // The hide list is opened for a result, and that result comes back through receiveResult
        // further down.
        Intent open = shadowOf(explorer).getNextStartedActivityForResult().intent;
        HideListActivity list = Robolectric.buildActivity(HideListActivity.class, open).setup().get();

        ListView rows = list.findViewById(R.id.listview);
        // getView builds row 0 directly, without laying out the ListView. Its delete button
        // restores that file and leaves 1 hidden item.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.hidelist_delete).performClick();
        assertEquals(1, HiddenFileManager.getHiddenItems().length);
        // After the delete, row 0 is the remaining hidden entry. Its open button sets RESULT_OK on
        // the list activity.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.hidelist_open).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Delivers the hide list's result to the explorer as the system would. The explorer must
        // land in the box folder, where only the restored file shows.
        shadowOf(explorer).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(secret.getParent(), explorer.getCurrentPath());
        assertEquals(1, explorer.getCurrentPage().getItems().size());
    }

    @Test
    public void aFileHiddenWhileTheAppRunsIsNotLoggedUntilRestored() throws Exception {
        File secret = Dialogs.write(new File(Environment.getExternalStorageDirectory(), "Download/secret.jpg"), 3);
        ReflectionHelpers.setStaticField(HiddenFileManager.class, "items", null);
        // Watching starts before the explorer opens, so the hide happens while the watcher is
        // running.
        FileWatcher watcher = LogManager.getInstance().startWatching();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(secret.getParent()))).setup().get();
        Dialogs.selectionMore(explorer, explorer.getString(R.string.action_hide), 0);
        // Right after hiding, the watcher must refuse to log the path. Once the path is restored
        // from the hide list it is loggable again.
        assertFalse(watcher.isLoggable(secret.getPath()));
        shadowOf(explorer).clickMenuItem(R.string.location_hidelist);
        Intent open = shadowOf(explorer).getNextStartedActivityForResult().intent;
        HideListActivity list = Robolectric.buildActivity(HideListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.hidelist_delete).performClick();
        assertTrue(watcher.isLoggable(secret.getPath()));
    }
}
