/*
 * Opens the explorer on a temporary folder, browses into a subfolder and presses back, then reads
 * the page's history. Pausing and stopping the activity must persist that history, so that
 * HistoryManager's load() finds the root folder as the most recent entry.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.HistoryManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VisitedHistoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void visitedFoldersAreKeptPerPageAndSaved() throws Exception {
        File docs = tmp.newFolder("docs");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup();
        BasePage page = controller.get().getCurrentPage();
        // Visiting docs and then going back gives two history entries.
        page.browseTo(docs.getAbsolutePath());
        controller.get().onBackPressed();

        HistoryManager.HistoryEntry[] entries = page.getHistoryEntries();
        assertEquals(2, entries.length);
        // docs is listed first, and the folder shown after going back is flagged as current.
        assertEquals("docs", entries[0].title);
        assertTrue(entries[1].current);

        // Pause and stop store the history. load() then rereads it into the HistoryManager
        // singleton before the check.
        controller.pause().stop();
        HistoryManager.getInstance().load();
        assertEquals(tmp.getRoot().getAbsolutePath(), HistoryManager.getInstance().getRecentEntries()[0].path);
    }
}
