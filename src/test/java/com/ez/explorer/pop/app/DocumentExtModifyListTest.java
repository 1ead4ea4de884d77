/*
 * Tests the document extension list, opened from the explorer menu. Adding goes through a dialog
 * that caps input at 20 characters and refuses an extension that ends up empty. The test then
 * deletes one row and clears the whole list. After each step, saved() reads the stored list again
 * through AppSettings, so the screen's adapter is compared with what was actually persisted.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentExtModifyListTest {
    private static List<String> saved() {
        // A new list is filled on each call, so the result reflects the settings at that moment.
        List<String> out = new ArrayList<>();
        AppSettings.getInstance().loadDocumentExtensions(out);
        return out;
    }

    @Test
    public void addDeleteAndClearDocumentExtensions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(explorer).clickMenuItem(R.string.document_ext_setttings_title);
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.ignore_list);
        // The starting count is read rather than assumed, and each add or delete is checked
        // against it.
        int before = list.getAdapter().getCount();

        screen.findViewById(R.id.add_ignore_list).performClick();
        Dialog dialog = Dialogs.latest();
        EditText input = Dialogs.first(dialog, EditText.class);
        // The 26 letters are cut to 20, so the input has a length limit.
        input.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, input.getText().length());
        // One more character leaves the length at 20 and shows the too-long toast.
        input.append("x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, input.getText().length());
        assertEquals(screen.getString(R.string.msg_document_ext_too_long), ShadowToast.getTextOfLatestToast());
        // A lone dot counts as empty: OK leaves the dialog open with the empty toast. This follows
        // from the leading dot being dropped, as the next step shows.
        input.setText(".");
        Dialogs.click(dialog, screen.getString(R.string.confirm_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.msg_document_ext_is_empty), ShadowToast.getTextOfLatestToast());
        // .md is stored as md, so the dot is removed before saving.
        input.setText(".md");
        Dialogs.click(dialog, screen.getString(R.string.confirm_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(saved().contains("md"));
        assertEquals(before + 1, list.getAdapter().getCount());

        shadowOf(list).populateItems();
        // Rows follow the saved list's order, so the index of md in that list is its row.
        int row = saved().indexOf("md");
        assertEquals("md", ((TextView) list.getChildAt(row).findViewById(R.id.pkgname)).getText().toString());
        // The row's button removes the extension from both the settings and the adapter.
        list.getChildAt(row).findViewById(R.id.taskman_list_item_button).performClick();
        assertFalse(saved().contains("md"));
        assertEquals(before, list.getAdapter().getCount());

        // Clear all empties the adapter and the stored list together.
        screen.findViewById(R.id.clearAll).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(saved().isEmpty());
    }
}
