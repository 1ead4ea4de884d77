/*
 * Opens a JUnit temporary folder in the explorer through an ACTION_VIEW intent and checks the
 * local file list. The first test covers hidden files being left out, folders listed first, sizes
 * formatted, going into a folder and back, and the address bar. The second covers selection after
 * a refresh when a file has gone. The RecyclerView is measured and laid out by hand, so its view
 * holders exist before rows are read or clicked.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BrowseLocalTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the text of the view with the given id in the row bound at position. The list must
     * have been laid out first, or the holder lookup returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void localFolderOpensAsPageGoesInAndBackUp() throws Exception {
        File root = tmp.getRoot();
        new File(root, "docs").mkdir();
        new File(root, "docs/inner.txt").createNewFile();
        // ".hidden" is not shown: the list holds only docs and a.bin, in that order, so its item
        // count is 2.
        new File(root, ".hidden").createNewFile();
        // 2048 zero bytes. The row info starting with "2.05 kB" is consistent with 2048 / 1000 =
        // 2.048, rounded to two decimals.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.bin"))) {
            out.write(new byte[2048]);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(root.getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BasePage page = activity.getCurrentPage();
        assertTrue(page instanceof FileListView);
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("docs", text(list, 0, R.id.file_name));
        assertEquals("a.bin", text(list, 1, R.id.file_name));
        assertTrue(text(list, 1, R.id.file_info).startsWith("2.05 kB"));

        // Clicking the folder row moves into it on the same page object, which then lists
        // inner.txt. Back returns to the root and its two entries.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(new File(root, "docs").getAbsolutePath(), activity.getCurrentPath());
        assertEquals("inner.txt", page.getEntries().get(0).getName());

        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), activity.getCurrentPath());
        assertEquals(2, page.getEntries().size());

        // address bar: one segment per folder; a tap on the root's parent segment goes there
        page.browseTo(new File(root, "docs").getAbsolutePath());
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.address_bar);
        TextView last = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("docs", last.getText().toString());
        // Clicks every segment whose text equals the temp root's parent folder name; the current
        // path must then be that parent.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(root.getParentFile().getName())) {
                v.performClick();
            }
        }
        assertEquals(root.getParent(), activity.getCurrentPath());
    }

    @Test
    public void refreshAfterAFileWentKeepsNoSelectionOnAnotherFile() throws Exception {
        File root = tmp.getRoot();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            new File(root, name).createNewFile();
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(root.getAbsolutePath()))).setup().get();
        BasePage page = activity.getCurrentPage();
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Rows are a.txt, b.txt, c.txt, so a long click on position 1 selects b.txt.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("b.txt", page.getSelectedFiles().get(0).getName());

        // After a.txt goes, b.txt moves to position 0 and c.txt takes position 1. The loop passes
        // when the selection is empty or holds only b.txt, so it fails only if the selection lands
        // on another file.
        new File(root, "a.txt").delete();
        page.refresh(true);
        for (FileEntry4 f : page.getSelectedFiles()) {
            assertEquals("b.txt", f.getName());
        }
    }
}
