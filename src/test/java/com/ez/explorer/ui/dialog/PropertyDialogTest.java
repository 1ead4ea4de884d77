package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PropertyDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void severalSelectedEntriesShowTheirCountAndTotal() throws Exception {
        Dialogs.write(new File(tmp.getRoot(), "pics/a.jpg"), 100);
        Dialogs.write(new File(tmp.getRoot(), "c.txt"), 20);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        Dialogs.selectionMore(activity, activity.getString(R.string.action_property), 0, 1);
        final Dialog d = Dialogs.latest();
        Dialogs.await(() -> text(d, R.id.property_size).contains("(120 B)"));
        assertEquals(activity.getString(R.string.property_items_value, 2), text(d, R.id.property_name));
        assertTrue(text(d, R.id.property_size).contains("(120 B)"));
    }

    @Test
    public void folderTotalsAndRestoreFromTheBin() throws Exception {
        File pics = new File(tmp.getRoot(), "pics");
        Dialogs.write(new File(pics, "a.jpg"), 100);
        Dialogs.write(new File(pics, "sub/b.txt"), 5);
        final File recycled = Dialogs.write(new File(tmp.getRoot(), ".recycle/old.txt"), 7);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();

        Dialogs.selectionMore(activity, activity.getString(R.string.action_property), 0);
        final Dialog folder = Dialogs.latest();
        Dialogs.await(() -> text(folder, R.id.property_size).contains("(105 B)"));
        assertEquals("pics", text(folder, R.id.property_name));
        assertEquals(pics.getAbsolutePath(), text(folder, R.id.property_path));
        assertTrue(text(folder, R.id.property_contains).startsWith("2 files"));
        assertTrue(text(folder, R.id.property_categories).startsWith("Images: 1 (100 B)"));
        Dialogs.click(folder, activity.getString(R.string.confirm_cancel));

        activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(recycled.getParent()))).setup().get();
        Dialogs.selectionMore(activity, activity.getString(R.string.action_property), 0);
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.action_restore));
        Dialogs.await(() -> new File(tmp.getRoot(), "old.txt").exists());
        assertEquals(7, new File(tmp.getRoot(), "old.txt").length());
    }
}
