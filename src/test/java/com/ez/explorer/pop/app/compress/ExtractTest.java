package com.ez.explorer.pop.app.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.ArchiveFileGridViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.promo.ArchiveDao;

@RunWith(RobolectricTestRunner.class)
public class ExtractTest {
    /**
     * Polls up to 100 times, so about 5 seconds of real time at most, and then asserts the
     * condition once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs main-thread tasks that fall due in the next 50 ms of shadow time. Results that
            // background work posts back to the UI only get delivered through this call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void extractFromTheArchiveMenuGoesToAFolderNamedAfterIt() throws Exception {
        // The archive sits in Download, so the expected destination is its sibling folder
        // Download/photos, named after the file without ".zip".
        File zip = new File(Environment.getExternalStorageDirectory(), "Download/photos.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("trip/a.jpg"));
            out.write("jpeg".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Granted before the activity is built, so the permission holds from its first lifecycle
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().setData(Uri.parse("archive://" + zip.getAbsolutePath()))).setup().get();
        ArchiveFileGridViewWrapper page = (ArchiveFileGridViewWrapper) activity.getCurrentPage();
        // Waits for the background listing to hold a single top-level entry before the menu is
        // used.
        waitFor(() -> page.getEntries().size() == 1);

        activity.onOptionsItemSelected(new RoboMenuItem(R.string.action_extract));
        // The extract dialog is the newest dialog; its positive button confirms the default
        // destination.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveBtn).performClick();

        // The inner folder "trip" is kept under the new "photos" folder.
        File extracted = new File(zip.getParent(), "photos/trip/a.jpg");
        waitFor(extracted::exists);
        // The toast is read twice because it may still be null while the poll is running.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("photos.zip"));
        // The newest dialog at this point is the progress dialog, and it ends at "100.0%".
        assertEquals("100.0%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percent)).getText().toString());
        assertEquals("jpeg", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
        // The archive's stored record keeps the destination folder it was unpacked into.
        assertEquals(new File(zip.getParent(), "photos").getPath(), ArchiveDao.findByPath(zip.getPath()).unzipPath);
        // The done broadcast is expected as the first broadcast the app sends.
        Intent done = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.ez.explorer.intent.action.ARCHIVE_DONE", done.getAction());
    }

    @Test
    public void gbkNamesListAndExtractInTheCharsetPickedInTheDialog() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "Download/gbk.zip");
        zip.getParentFile().mkdirs();
        // With a non-UTF-8 charset, ZipOutputStream writes the names as GBK bytes and leaves the
        // UTF-8 name flag unset. Each entry's content is its own name in UTF-8, so the extracted
        // files can be checked against their paths.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), java.nio.charset.Charset.forName("GBK"))) {
            for (String name : new String[]{"文档/报告.txt", "图片.jpg"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().setData(Uri.parse("archive://" + zip.getAbsolutePath()))).setup().get();
        ArchiveFileGridViewWrapper page = (ArchiveFileGridViewWrapper) activity.getCurrentPage();
        // Two top-level entries: the folder from the first name and the file from the second.
        waitFor(() -> page.getEntries().size() == 2);
        // The names are already readable in the listing, before any charset is picked in the
        // dialog.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("文档", "图片.jpg")), new java.util.HashSet<>(app.promo.SortOrderTest.names(page)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.string.action_extract));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The charset button opens a list dialog, which becomes the newest dialog. Item 2 of that
        // list is the one the next assert shows to be GBK.
        dialog.findViewById(R.id.btnCharset).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // After the pick, the button shows the charset's display name.
        assertEquals(java.nio.charset.Charset.forName("GBK").displayName(), ((TextView) dialog.findViewById(R.id.btnCharset)).getText().toString());
        dialog.findViewById(R.id.positiveBtn).performClick();

        // Destination folder "gbk" comes from gbk.zip, and the nested folder is recreated under
        // it.
        File extracted = new File(zip.getParent(), "gbk/文档/报告.txt");
        waitFor(() -> extracted.exists() && new File(zip.getParent(), "gbk/图片.jpg").exists());
        assertEquals("文档/报告.txt", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
        // The page keeps the charset picked in the dialog after the extraction.
        assertEquals("GBK", page.charset);
    }
}
