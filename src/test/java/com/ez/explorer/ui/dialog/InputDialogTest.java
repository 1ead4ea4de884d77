package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newFolderThenRenameFromTheExplorer() throws Exception {
        File root = tmp.getRoot();
        File note = new File(root, "note.txt");
        assertTrue(note.createNewFile());
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(root.getAbsolutePath()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialogs.toolbar(activity).getChildAt(0).performClick();
        Dialog create = Dialogs.latest();
        EditText name = Dialogs.first(create, EditText.class);
        assertEquals(activity.getString(R.string.new_folder_name), name.getText().toString());
        name.setText("note.txt");
        Dialogs.click(create, activity.getString(R.string.confirm_ok));
        assertEquals(activity.getString(R.string.msg_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        name.setText("docs");
        Dialogs.click(create, activity.getString(R.string.confirm_ok));
        assertFalse(create.isShowing());
        assertTrue(new File(root, "docs").isDirectory());
        assertEquals("docs", activity.getCurrentPage().getEntries().get(0).getName());

        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performLongClick();
        Dialogs.toolbar(activity).getChildAt(3).performClick();
        Dialog rename = Dialogs.latest();
        EditText field = Dialogs.first(rename, EditText.class);
        assertEquals(0, field.getSelectionStart());
        assertEquals("note".length(), field.getSelectionEnd());
        assertFalse(Dialogs.withText(rename, activity.getString(R.string.confirm_ok)).isEnabled());
        field.setText("memo.txt");
        Dialogs.click(rename, activity.getString(R.string.confirm_ok));
        assertTrue(new File(root, "memo.txt").isFile());
        assertFalse(note.exists());
    }
}
