/*
 * Checks the history popup of visited folders. The activity opens on the temporary root and
 * browses into docs. The menu item then shows the list, which is used first to jump back and then
 * to clear it.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.HistoryManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HistoryPopupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void historyListsVisitedFoldersTapGoesThereClearWipes() throws Exception {
        File docs = tmp.newFolder("docs");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        activity.getCurrentPage().browseTo(docs.getAbsolutePath());

        shadowOf(activity).clickMenuItem(R.id.listview_history);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) panel.getContentView().findViewById(R.id.listview_history);
        // Four entries are expected after the launch and the one browse into docs.
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 leads back to the root folder, and choosing it also closes the popup.
        list.performItemClick(null, 0, 0);
        assertEquals(tmp.getRoot().getAbsolutePath(), activity.getCurrentPath());
        assertFalse(panel.isShowing());

        // The panel object from the first open is used again, so the menu item must show the same
        // popup.
        shadowOf(activity).clickMenuItem(R.id.listview_history);
        panel.getContentView().findViewById(R.id.window_history_bottom_button).performClick();
        // The bottom button empties HistoryManager's recent list and closes the popup.
        assertEquals(0, HistoryManager.getInstance().getRecentEntries().length);
        assertFalse(panel.isShowing());
    }
}
