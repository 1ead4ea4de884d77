/*
 * Drives each scene trigger group in turn. A test sets up the free-space scene for one group with
 * PowerConnectedSceneTest.freeSpaceScene, registers shadow storage stats on its path, fires that
 * group's trigger and expects notification 1988 to be posted. settle() and the Robolectric main
 * looper carry the work from the broadcast or event through to the notification manager. All tests
 * share the application and its NotificationManager.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Battery low, the 10-minute tick, a newly scanned file and a finished media scan each run the scenes of their group. */
@RunWith(RobolectricTestRunner.class)
public class SceneTriggerGroupsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void settle() throws Exception {
        // Runs up to 100 rounds of 20 ms, about 2 s, idling the main looper each round so posted
        // work runs. It stops early as soon as any notification exists.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The free-space scene in the group, storage grown past its baseline. */
    private String grownScene(int group) {
        String sdcard = PowerConnectedSceneTest.freeSpaceScene(group);
        // Registers 100000 blocks with 44000 free and 44000 available for the scene's path, the
        // state each test treats as grown.
        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);
        return sdcard;
    }

    @Test
    public void batteryLowRunsItsGroup() throws Exception {
        grownScene(5);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        settle();
        assertNotNull(shadowOf(nm).getNotification(1988));
    }

    @Test
    public void theTenMinuteTickRunsItsGroup() throws Exception {
        String sdcard = PowerConnectedSceneTest.freeSpaceScene(7);
        // Six seconds pass with no stats registered and no notification is expected, so only the
        // later ten-minute step can account for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertEquals(0, shadowOf(nm).size());

        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);
        // After the stats change, advancing the clock ten minutes reaches the periodic tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle();
        assertNotNull(shadowOf(nm).getNotification(1988));
    }

    @Test
    public void aNewlyScannedFileRunsItsGroup() throws Exception {
        grownScene(2);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/trip.jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[100]);
        }
        // The event for the 100-byte file just written goes straight to the watcher's onEvent,
        // without a real scan.
        LogManager.getInstance().startWatching().onEvent(new FileEvent(1, 256,
                new ScanItem(0, f.getPath(), f.getName(), f.lastModified(), f.length()), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertNotNull(shadowOf(nm).getNotification(1988));
    }

    @Test
    public void diskGrowthAfterAMediaScanRunsItsGroup() throws Exception {
        String sdcard = grownScene(4);
        // The finished-scan broadcast carries the scene's own path as its data Uri.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(new File(sdcard))));
        settle();
        assertNotNull(shadowOf(nm).getNotification(1988));
    }
}
