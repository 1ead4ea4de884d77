/*
 * Opens FileExplorerActivity on a temporary folder through an ACTION_VIEW intent and checks the
 * window title built from the folder's entries. Worked example: "holiday-pictures-2024", a space
 * and "quarterly-report-final.txt" are cut to 38 characters, which leaves "holiday-pictures-2024
 * quarterly-report".
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActionTitleHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openedFolderTitleJoinsTheEntryNamesCutTo38() throws Exception {
        new File(tmp.getRoot(), "holiday-pictures-2024").mkdir();
        new File(tmp.getRoot(), "quarterly-report-final.txt").createNewFile();
        // The folder is passed as a bare absolute path parsed into a Uri, with no scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        assertEquals("holiday-pictures-2024 quarterly-report", activity.getTitle().toString());
    }
}
