package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.promo.SortOrderTest;
import com.ez.explorer.pop.AppConfig;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchiveBrowseTest {
    /**
     * Writes three entries, each holding "text of " plus its own name in UTF-8. Because of
     * "docs/a.txt" the archive's root shows a "docs" folder, so the root lists three items: docs,
     * b.txt and inner.zip. Try-with-resources closes the stream, so the zip is complete before it
     * is returned.
     */
    static File makeZip(File zip) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"docs/a.txt", "b.txt", "inner.zip"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("text of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * Polls up to 100 times, each round sleeping 50 ms on the test thread for background threads
     * and advancing the main looper by 50 ms for posted callbacks, about 5 seconds at most. The
     * final assert fails the test if the condition still does not hold.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void zipListsFoldersGoesUpRefusesNestedAndOpensEntryFromTempFile() throws Exception {
        File zip = makeZip(new File(Environment.getExternalStorageDirectory(), "Download/test.zip"));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().setData(Uri.parse("archive://" + zip.getAbsolutePath()))).setup().get();
        final ArchiveFileGridViewWrapper page = (ArchiveFileGridViewWrapper) activity.getCurrentPage();
        waitFor(() -> page.getEntries().size() == 3);
        assertTrue(SortOrderTest.names(page).containsAll(java.util.Arrays.asList("docs", "b.txt", "inner.zip")));

        // Entering "docs" lists only a.txt, and navigateUp brings back the three root entries.
        page.onItemClick(SortOrderTest.names(page).indexOf("docs"));
        assertEquals(java.util.Collections.singletonList("a.txt"), SortOrderTest.names(page));
        page.navigateUp();
        assertEquals(3, page.getEntries().size());

        // A zip inside the zip is not opened; a toast with the nested-zip message is shown
        // instead.
        page.onItemClick(SortOrderTest.names(page).indexOf("inner.zip"));
        assertEquals(activity.getString(com.explorer.file.manager.cleanersuper.R.string.msg_can_not_open_nested_zip),
                ShadowToast.getTextOfLatestToast());

        page.onItemClick(SortOrderTest.names(page).indexOf("b.txt"));
        // The expected temp copy sits in the app folder, under a folder named from "test.zip" by
        // PathUtils.toTempName, with the entry's own name. The start of an activity is awaited
        // because extraction is asynchronous.
        File temp = new File(AppConfig.SD_APP_FOLDER + "/" + com.ez.explorer.util.PathUtils.toTempName("test.zip") + "/b.txt");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent may be a chooser that wraps the view intent in EXTRA_INTENT, so the
        // data is read from the inner intent when there is one.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(temp), (open != null ? open : chooser).getData());
        assertEquals("text of b.txt", new String(Files.readAllBytes(temp.toPath()), StandardCharsets.UTF_8));

        // Destroying the page deletes the extracted temp file.
        page.onDestroy();
        assertFalse(temp.exists());
    }

    @Test
    public void openingAnotherArchiveOverATempCopyDeletesTheOldCopyNotTheNewArchive() throws Exception {
        File a = makeZip(new File(Environment.getExternalStorageDirectory(), "tmpA/a.zip"));
        File b = makeZip(new File(Environment.getExternalStorageDirectory(), "Download/b/b.zip"));
        // The first archive is opened with isTmpFile set, marking it as a temporary copy. Opening
        // b on the same page must then delete a and leave b in place.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().setData(Uri.parse("archive://" + a.getAbsolutePath())).putExtra("isTmpFile", true)).setup().get();
        final ArchiveFileGridViewWrapper page = (ArchiveFileGridViewWrapper) activity.getCurrentPage();
        waitFor(() -> page.getEntries().size() == 3);

        page.openPath("archive://" + b.getAbsolutePath(), null);
        // Waits until the page's archive is b and its three entries are listed, since the switch
        // happens in the background.
        waitFor(() -> page.getArchive() != null && b.getAbsolutePath().equals(page.getArchive().getFilePath()) && page.getEntries().size() == 3);
        assertTrue(b.exists());
        assertTrue(SortOrderTest.names(page).containsAll(java.util.Arrays.asList("docs", "b.txt", "inner.zip")));
        assertFalse(a.exists());
    }
}
