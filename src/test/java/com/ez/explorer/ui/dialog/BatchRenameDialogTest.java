/*
 * Creates a.jpg and b.txt of one byte each, grants all-files access and opens the batch rename
 * dialog on a minimal BaseActivity host. It picks the second naming option with prefix "bak_" and
 * extension "old", then confirms. The renames finish asynchronously, so the test waits for
 * bak_b.old before listing the folder, and it expects exactly bak_a.old and bak_b.old.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchRenameDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Empty subclass that serves as the host activity the dialog is shown on.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * Writes each named one-byte file into the temporary folder and wraps it as a LocalFile.
     */
    private List<FileEntry4> files(String... names) throws Exception {
        List<FileEntry4> list = new ArrayList<>();
        for (String name : names) {
            list.add(new LocalFile(Dialogs.write(new File(tmp.getRoot(), name), 1)));
        }
        return list;
    }

    @Test
    public void prefixModeKeepsNamesAndChangesTheExtension() throws Exception {
        List<FileEntry4> files = files("a.jpg", "b.txt");
        // Grants MANAGE_EXTERNAL_STORAGE before the host is built, so the rename runs with
        // all-files access in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new BatchRenameDialog(host, files, "test").showDialog();
        Dialog dialog = Dialogs.latest();
        dialog.findViewById(R.id.opt_2).performClick();
        ((EditText) dialog.findViewById(R.id.new_name_2)).setText("bak_");
        ((EditText) dialog.findViewById(R.id.new_ext_name)).setText("old");
        Dialogs.click(dialog, host.getString(R.string.confirm_ok));
        // Waits on the second file only; the sorted listing then checks that both files were
        // renamed and that no original name is left.
        Dialogs.await(() -> new File(tmp.getRoot(), "bak_b.old").exists());
        String[] names = tmp.getRoot().list();
        Arrays.sort(names);
        assertEquals("[bak_a.old, bak_b.old]", Arrays.toString(names));
    }
}
