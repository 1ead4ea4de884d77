/*
 * Covers three ways the app takes files in or hands a path back to another app, each driven
 * through the activity's chooser. Shared streams, one a content URI from the app's own provider
 * and one a file URI, are copied into a chosen folder. A save request from the plugin helper is
 * answered with a path and an encoding after a clashing name is refused. A pick request is
 * answered with the chosen file's path. Write permission is granted before each test, and each
 * test works in its own temporary folder.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;
import com.rennenia.editor.v2.utils.PluginFileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveToTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // Granted before any activity is built, so setup runs with write access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void sharedFilesAreCopiedIntoTheChosenFolder() throws Exception {
        // Dialogs.write makes a file of the given byte count, and 2000 bytes lets the copy be
        // checked by length rather than only by existence.
        File a = Dialogs.write(new File(tmp.getRoot(), "in/a.jpg"), 2000);
        File b = Dialogs.write(new File(tmp.getRoot(), "in/b.txt"), 10);
        final File to = tmp.newFolder("to");
        // The two streams use different URI schemes, so both the provider path and a plain file
        // path go through the copy.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(FileContentProvider.buildContentUri(a.getAbsolutePath()), Uri.fromFile(b))));
        SaveToESActivity activity = Robolectric.buildActivity(SaveToESActivity.class, send).setup().get();
        // The destination is set on the chooser directly instead of being navigated to.
        activity.chooser.setPath(to.getAbsolutePath());

        Dialogs.click(activity.chooser, activity.getString(R.string.action_select));
        // The test waits for a.jpg to reach its full 2000 bytes, not just to appear, before
        // asserting.
        Dialogs.await(() -> new File(to, "a.jpg").length() == 2000 && new File(to, "b.txt").exists());

        assertEquals(2000, new File(to, "a.jpg").length());
        assertTrue(new File(to, "b.txt").exists());
    }

    @Test
    public void saveToAnswersPathAndEncodingAndRefusesATakenName() throws Exception {
        File dir = tmp.newFolder("docs");
        // An existing a.txt in the target folder makes the suggested name collide.
        Dialogs.write(new File(dir, "a.txt"), 1);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the save request the way an editor would, with the path /old/a.txt and the
        // encoding GBK.
        PluginFileHelper.startSaveFile(editor, "/old/a.txt", "GBK", 7);
        Intent request = shadowOf(editor).getNextStartedActivity();
        FileSaveToActivity save = Robolectric.buildActivity(FileSaveToActivity.class, request).setup().get();
        save.chooser.setPath(dir.getAbsolutePath());
        // Only the name part of the requested path is offered; the folder comes from setPath.
        assertEquals("a.txt", save.chooser.fileNameEdit.getText().toString());
        assertEquals("GBK", save.chooser.encodingButton.getText().toString());

        Dialogs.click(save.chooser, save.getString(R.string.action_save));
        // Saving over an existing name is refused with a toast.
        assertEquals(save.getString(R.string.msg_filename_conflict), ShadowToast.getTextOfLatestToast());

        save.chooser.fileNameEdit.setText("b.txt");
        Dialogs.click(save.chooser, save.getString(R.string.action_save));
        ShadowActivity shadow = shadowOf(save);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result path joins the chosen folder and the edited name, and the encoding comes back
        // as requested.
        assertEquals(new File(dir, "b.txt").getAbsolutePath(), PluginFileHelper.getSavedFilePath(shadow.getResultIntent()));
        assertEquals("GBK", PluginFileHelper.getSavedEncoding(shadow.getResultIntent()));
    }

    @Test
    public void pluginPickAnswersWithTheProviderUri() throws Exception {
        File picked = Dialogs.write(new File(tmp.getRoot(), "pick/x.txt"), 3);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        PluginFileHelper.startPickFile(editor, 3);
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        chooser.chooser.setPath(picked.getParent());
        // Position 1 of the chooser's first list selects x.txt, the only file in that folder.
        Dialogs.first(chooser.chooser, ListView.class).performItemClick(null, 1, 0);
        Dialogs.click(chooser.chooser, chooser.getString(R.string.action_select));

        // Idling the main looper runs any posted work before the result intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(picked.getAbsolutePath(), PluginFileHelper.getPickedPath(result));
        assertTrue(chooser.isFinishing());
    }
}
