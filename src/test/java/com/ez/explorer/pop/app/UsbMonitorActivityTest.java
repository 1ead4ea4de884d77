/*
 * Checks that attaching a USB device routes to the USB monitor, which hands off to the explorer
 * and finishes, and that the explorer's home grid then shows the drive and opens its root. The
 * drive is a gzipped FAT32 image from the test resources, unpacked into a temporary folder and
 * named through the usb_disk_image preference before any activity runs. The home page fills in
 * later, so the test polls the RecyclerView for a view with the volume label. It then checks the
 * card's total and free sizes, the current path after a click, and the root's entry names and one
 * time stamp.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class UsbMonitorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The drive is the FAT32 image of UsbVolumeTest (mkfs.vfat -F 32 -n USBDISK), named by the setting usb_disk_image: its card's sizes, its root's names and times. */
    @Test
    public void anAttachedDriveShowsOnTheHomeGridAndListsItsRoot() throws Exception {
        File image = new File(tmp.getRoot(), "fat32.img");
        // Decompresses the classpath resource into the temp file; Files.copy fails if the target
        // already exists, which the fresh temporary folder rules out.
        Files.copy(new GZIPInputStream(getClass().getResourceAsStream("/fat32.img.gz")), image.toPath());
        // commit() writes synchronously, so the setting is in place before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("usb_disk_image", image.getPath()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // The manifest must route the attach action to the monitor, checked through the first
        // matching activity.
        assertEquals(UsbMonitorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(attached, 0).get(0).activityInfo.name);

        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class, attached).setup().get();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(monitor.isFinishing());

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        TextView label = null;
        // Up to 100 tries 50 ms apart, about 5 s in all; each round idles the main looper and lays
        // the list out at 480x2000 so its rows are bound and can be searched by text.
        for (int i = 0; i < 100 && label == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, "USBDISK", View.FIND_VIEWS_WITH_TEXT);
            label = found.isEmpty() ? null : (TextView) found.get(0);
        }
        assertTrue("timed out waiting for the USB row", label != null);
        // The label's parent is taken as the card that holds the total and available fields.
        View card = (View) label.getParent();
        // The total is 68000 sectors of 512 bytes, 34816000 bytes.
        assertEquals(FileSizeFormatter.formatSize(68000L * 512), ((TextView) card.findViewById(R.id.total)).getText().toString());
        // mdir: 34 261 504 bytes free (66917 free clusters of 512 bytes)
        assertEquals(FileSizeFormatter.formatSize(34261504L), ((TextView) card.findViewById(R.id.available)).getText().toString());
        card.performClick();

        assertEquals("usb://fat32.img", activity.getCurrentPath());
        List<String> names = new ArrayList<>();
        for (FileEntry4 file : activity.getCurrentPage().getItems()) {
            names.add(file.getName());
            if (file.getName().equals("beach.jpg")) {
                // GregorianCalendar uses the JVM's default time zone, so the expected millis treat
                // the entry's stored time as local time.
                assertEquals(new GregorianCalendar(2024, Calendar.JULY, 15, 10, 30, 20).getTimeInMillis(), file.lastModified());
            }
        }
        // containsAll allows other entries in the root; long and mixed-case names must come
        // through as written.
        assertTrue(names.containsAll(List.of("README.TXT", "Photos", "Long file name.txt", "beach.jpg")));
    }
}
