/*
 * Exercises actions on a two-file selection in FileExplorerActivity. selectTwo opens the temp
 * folder, lays out the file list, selects its first two rows and returns the toolbar that then
 * appears; each test clicks a toolbar child by its position. Batch rename and compress are checked
 * on disk, and rename is also checked in the page's entries. The activity comes back through a
 * one-element array because selectTwo already returns the toolbar.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SelectionActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the folder, selects its first two rows and returns the file toolbar. */
    private ViewGroup selectTwo(FileExplorerActivity[] out) throws Exception {
        // The permission is granted before the activity is built, so it is already held when the
        // activity sets up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        out[0] = activity;
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        // Robolectric does no layout on its own; measuring the list and laying it out at 1000 ×
        // 1000 makes it create row views, so getChildAt returns them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // A long click on the first row starts selection, and a plain click then adds the second
        // row.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        // The toolbar is taken as the last child of the content view's root.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
    }

    @Test
    public void renameOnTwoSelectedFilesOpensBatchRename() throws Exception {
        Dialogs.write(new File(tmp.getRoot(), "a.jpg"), 1);
        Dialogs.write(new File(tmp.getRoot(), "b.txt"), 1);
        FileExplorerActivity[] activity = new FileExplorerActivity[1];
        // Child 3 of the toolbar, clicked with two files selected, opens the batch rename dialog.
        selectTwo(activity).getChildAt(3).performClick();
        Dialog dialog = Dialogs.latest();
        ((EditText) dialog.findViewById(R.id.new_name_1)).setText("photo");
        ((EditText) dialog.findViewById(R.id.num_start_value)).setText("09");
        Dialogs.click(dialog, activity[0].getString(R.string.confirm_ok));
        // The rename finishes asynchronously, so the test waits for the last file to appear before
        // listing the folder.
        Dialogs.await(() -> new File(tmp.getRoot(), "photo10.txt").exists());
        String[] names = tmp.getRoot().list();
        Arrays.sort(names);
        assertEquals("[photo09.jpg, photo10.txt]", Arrays.toString(names));
        // The page's rows are awaited separately from the disk check, since they are read from the
        // page rather than the folder.
        Dialogs.await("the rows' new names", () -> activity[0].getCurrentPage().getEntries().size() == 2
                && "photo09.jpg".equals(activity[0].getCurrentPage().getEntries().get(0).getName())
                && "photo10.txt".equals(activity[0].getCurrentPage().getEntries().get(1).getName()));
    }

    @Test
    public void compressFromMoreZipsTheSelection() throws Exception {
        Dialogs.write(new File(tmp.getRoot(), "a.txt"), 3000);
        Dialogs.write(new File(tmp.getRoot(), "dir/b.txt"), 5);
        FileExplorerActivity[] activity = new FileExplorerActivity[1];
        // Child 4 opens a menu in its own window, which is read back as the last of the window
        // manager's views.
        selectTwo(activity).getChildAt(4).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity[0].getWindowManager())).getViews();
        ToolbarMenuTest.find(windows.get(windows.size() - 1), "Compress").performClick();
        // The archive is expected beside the files, named dir.zip.
        File zip = new File(tmp.getRoot(), "dir.zip");
        Dialogs.await(() -> "Finished: dir.zip".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Finished: dir.zip", ShadowToast.getTextOfLatestToast());
        List<String> entries = new ArrayList<>();
        try (ZipFile in = new ZipFile(zip)) {
            in.stream().forEach(e -> entries.add(e.getName() + ":" + e.getSize()));
        }
        Collections.sort(entries);
        // The folder appears as its own zero-size entry "dir/" with its file below it, and the
        // sizes 3000 and 5 show that the contents are kept.
        assertEquals("[a.txt:3000, dir/:0, dir/b.txt:5]", entries.toString());
    }
}
