/*
 * Drives the explorer's bottom action bar on a folder holding a.txt. It covers the folder actions
 * and their More menu, the selection actions after a long press, and the selection More menu's
 * Backup, Sync and Delete synced items. Overlay menus are taken as the newest window in
 * Robolectric's window manager shadow, and dialogs come from Dialogs.latest. tearDown resets
 * ClipboardManager's static state so a copy in one test leaves no clips for the next.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.ClipboardManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileToolbarTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ClipboardManager.clearItems();
        ClipboardManager.destroy();
    }

    /**
     * Reads each child's label in order; the cast requires every child of the bar to be a
     * TextView.
     */
    private static List<String> labels(ViewGroup bar) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++)
            out.add(((TextView) bar.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void folderActionsFoldIntoMoreAndSelectionActionsReachTheClipboard() throws Exception {
        Dialogs.write(new File(tmp.getRoot(), "a.txt"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The action bar is the last child of the activity's root layout.
        ViewGroup bar = (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(List.of("New", "Paste", "Refresh", "Select all", "More"), labels(bar));

        // A long press on an action shows its label as a toast, here Refresh at index 2.
        bar.getChildAt(2).performLongClick();
        assertEquals("Refresh", ShadowToast.getTextOfLatestToast());
        bar.getChildAt(4).performClick();
        // The More menu opens in its own window, so it is read from the end of the window
        // manager's view list, not from the activity's layout.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View overlay = windows.get(windows.size() - 1);
        // Properties is listed in the folder More menu. New file is then picked by clicking the
        // row that holds its label, which closes the overlay and opens the name dialog.
        assertNotNull(ToolbarMenuTest.find(overlay, "Properties"));
        ((View) ToolbarMenuTest.find(overlay, "New file").getParent()).performClick();
        assertFalse(overlay.isShown());
        assertNotNull(Dialogs.withText(Dialogs.latest(), activity.getString(R.string.new_file_name)));

        BasePage page = activity.getCurrentPage();
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        // A RecyclerView has no child rows until it is measured and laid out, so this must come
        // before the first row can be long-pressed.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performLongClick();
        // With a.txt selected, the bar swaps to the selection actions, and index 0 is Copy.
        assertEquals(List.of("Copy", "Cut", "Delete", "Rename", "More"), labels(bar));
        bar.getChildAt(0).performClick();
        // The main looper is idled so the copy is in the clipboard before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ClipboardManager.hasClips);
        assertEquals("a.txt", ClipboardManager.getInstance(activity).getLastAdded().getFiles().get(0).getName());
        // Copying ends the selection, so the bar is back to the folder actions.
        assertEquals(List.of("New", "Paste", "Refresh", "Select all", "More"), labels(bar));
    }

    /** Opens the explorer on a folder holding a.txt, selects it and taps the More menu's item. */
    private FileExplorerActivity selectAndPick(String item) throws Exception {
        FileExplorerActivity activity = selectAndOpenMore();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ToolbarMenuTest.find(windows.get(windows.size() - 1), item).performClick();
        return activity;
    }

    private FileExplorerActivity selectAndOpenMore() throws Exception {
        Dialogs.write(new File(tmp.getRoot(), "a.txt"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performLongClick();
        // The bar's last child is More in both label sets, so after the long press this opens the
        // selection More menu.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return activity;
    }

    @Test
    public void selectionMoreListsItsActionsInTwoColumns() throws Exception {
        FileExplorerActivity activity = selectAndOpenMore();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        // The selection menu splits its items into left and right columns, with Properties on the
        // left and Compress on the right.
        assertNotNull(ToolbarMenuTest.find(menu.findViewById(R.id.left), "Properties"));
        ToolbarMenuTest.find(menu.findViewById(R.id.right), "Compress").performLongClick();
        assertEquals("Compress", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupCopiesTheSelectionIntoTheChosenAccount() throws Exception {
        File drive = java.nio.file.Files.createTempDirectory("drive").toFile();
        // Registers a temporary folder as a server entry named mine, so the Backup dialog lists it
        // as an account.
        AppSettings.getInstance().addServer(drive.getAbsolutePath(), "mine");
        selectAndPick("Backup");
        android.app.Dialog ask = Dialogs.latest();
        android.widget.ListView accounts = Dialogs.first(ask, android.widget.ListView.class);
        // The account list is laid out so its rows exist for the text lookup.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 1000);
        assertNotNull(Dialogs.withText(ask, "GDrive:mine"));
        Dialogs.first(ask, android.widget.EditText.class).setText("/saved");
        Dialogs.click(ask, ask.getContext().getString(R.string.confirm_ok));
        // Backup completes asynchronously; the wait ends when a.txt, at 10 bytes, appears under
        // saved inside the registered folder.
        Dialogs.await("a.txt copied into the account's new folder /saved", () -> new File(drive, "saved/a.txt").length() == 10);
    }

    @Test
    public void syncMirrorsTheSelectionIntoTheSyncRootAndDeleteSyncedRemovesIt() throws Exception {
        // The synced copy of a.txt is expected at the root of external storage, separate from the
        // original in the temporary folder.
        File copy = new File(Environment.getExternalStorageDirectory(), "a.txt");
        selectAndPick("Sync");
        Dialogs.await(() -> copy.length() == 10);
        // A second selectAndPick opens a fresh activity on the same folder. Delete synced removes
        // the copy with no wait and leaves the source in place.
        selectAndPick("Delete synced");
        assertFalse(copy.exists());
        assertTrue(new File(tmp.getRoot(), "a.txt").exists());
    }
}
