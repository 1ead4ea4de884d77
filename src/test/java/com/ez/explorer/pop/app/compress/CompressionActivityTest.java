/*
 * Checks how CompressionActivity handles files handed to it with a VIEW intent. The open helper
 * builds the activity for a file Uri and waits until it finishes. A zip is passed on to
 * FileExplorerActivity with its path in archive_file_name, while a text file starts nothing and a
 * toast names it. A .rar file that begins with the bytes Rar! is passed on too, and the explorer's
 * archive page then shows a not-supported toast with no progress.
 */
package com.ez.explorer.pop.app.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompressionActivityTest {
    /**
     * Polls up to 50 times with a 50 ms sleep and 50 ms of main looper time, about 2.5 seconds in
     * all, and fails if the activity has not finished by then.
     */
    private static CompressionActivity open(File file) throws Exception {
        CompressionActivity activity = Robolectric.buildActivity(CompressionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void aViewedZipOpensInTheExplorerAndOtherFilesToast() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "a.zip");
        zip.createNewFile();
        Intent started = shadowOf(open(zip)).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), started.getComponent().getClassName());
        // The explorer receives the zip's path in the archive_file_name extra.
        assertEquals(zip.getPath(), started.getStringExtra("archive_file_name"));

        File text = new File(Environment.getExternalStorageDirectory(), "a.txt");
        text.createNewFile();
        // For the .txt file no activity starts, and the toast names the file instead.
        assertEquals(null, shadowOf(open(text)).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("a.txt"));
    }

    @Test
    public void aRarFromAnotherAppToastsThatItIsNotSupportedInsteadOfLoading() throws Exception {
        File rar = new File(Environment.getExternalStorageDirectory(), "b.rar");
        java.nio.file.Files.write(rar.toPath(), "Rar!".getBytes());
        Intent started = shadowOf(open(rar)).getNextStartedActivity();
        // The explorer is built from the intent that the compression screen started, so its
        // current page is the archive page for the rar.
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, started).setup().get();
        com.ez.explorer.view.ArchiveFileGridViewWrapper page = (com.ez.explorer.view.ArchiveFileGridViewWrapper) explorer.getCurrentPage();
        com.ez.explorer.ui.dialog.Dialogs.await("the not-supported toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Not a supported archive"));
        // Once the toast has appeared, the archive page's progress indicator is hidden rather than
        // left showing.
        assertFalse(page.isProgressVisible());
    }
}
