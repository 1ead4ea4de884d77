/*
 * Builds a FileChooserDialog on a temporary folder and finds its ListView by searching the
 * window's view tree. Clicking list rows enters folders, picks files, and moves up through the
 * ".." row. A second test checks that directory mode lists only folders.
 */
package com.ez.explorer.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ez.fs.FileFilter2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A depth-first search in child order returns the first ListView found, or null if the tree
     * has none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(FileChooserDialog dialog) {
        return list(dialog.getWindow().getDecorView());
    }

    @Test
    public void opensFoldersAndPicksAFile() throws Exception {
        File root = tmp.getRoot();
        File docs = new File(root, "docs");
        docs.mkdir();
        new File(docs, "a.txt").createNewFile();
        new File(root, "z.txt").createNewFile();

        FileChooserDialog dialog = new FileChooserDialog(activity, root.getPath(), FileFilter2.DEFAULT, -2);
        dialog.setFileSelectable(true);
        ListView list = list(dialog);
        // "..", "docs/", "z.txt": folders come first
        assertEquals("docs/", list.getAdapter().getItem(1));
        // Clicking a folder row both enters the folder and makes it the selected file.
        list.performItemClick(null, 1, 0);
        assertEquals(docs.getPath(), dialog.getCurrentPath());
        assertEquals(docs.getPath(), dialog.getSelectedFile().getPath());

        // Inside docs, row 1 is a.txt, just after "..". Clicking it selects that file.
        list.performItemClick(null, 1, 0);
        assertEquals(new File(docs, "a.txt").getPath(), dialog.getSelected().getPath());

        // Row 0, "..", returns to the parent folder.
        list.performItemClick(null, 0, 0);
        assertEquals(root.getPath(), dialog.getCurrentPath());
    }

    @Test
    public void directoryModeHidesFilesAndFilesCannotBePicked() throws Exception {
        File root = tmp.getRoot();
        new File(root, "sub").mkdir();
        new File(root, "x.txt").createNewFile();

        FileChooserDialog dialog = new FileChooserDialog(activity, root.getPath(), FileFilter2.DEFAULT, -2);
        dialog.setDirectoryMode(true);

        // Only "..", and "sub/" remain, so the count is 2 and x.txt is hidden. The selected file
        // is the folder being shown.
        assertEquals(2, list(dialog).getAdapter().getCount());
        assertEquals(root.getPath(), dialog.getSelectedFile().getPath());
    }
}
