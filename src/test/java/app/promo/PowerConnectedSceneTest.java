/*
 * Checks that a power-connected broadcast runs the free-space scene once storage use has grown.
 * Two helpers build the scene config through the scene recorder, and freeSpaceScene also fakes the
 * storage stats; both are visible to other tests of the package. The first plug-in posts nothing.
 * After the stats show 6000 fewer free blocks, the second plug-in posts notification 1988 and
 * counts one show.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ez.explorer.pop.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Power connected starts the scenes the remote config puts in its group: the "X MB used" notification. */
@RunWith(RobolectricTestRunner.class)
public class PowerConnectedSceneTest {
    /** Storage half free and the config's free-space scene (20 MB or 10% more used); returns the storage path. */
    static String freeSpaceScene(int group) {
        String sdcard = AppConstants.getSdcardPath();
        // 100000 blocks in total, 50000 free and 50000 available: half free.
        ShadowStatFs.registerStats(sdcard, 100000, 50000, 50000);
        // The scene repeats every 24 hours and is shown to all users up to three times.
        scene("n_disk_analysis_new_file", group, "\"interval_hours\": 24, \"all_user\": {\"mode\": 1, \"max_show_count\": 3,"
                + " \"sdcard_add_size\": 20, \"sdcard_add_percent\": 10}");
        return sdcard;
    }

    /** The scene config with one scene in the trigger group, its own fields given. */
    public static void scene(String name, int group, String fields) {
        // Splices name, group and fields into the JSON without escaping, so fields must already be
        // valid JSON members and name must not contain quotes.
        SceneManager.getInstance().getSceneRecorder().parse("{\"enable\": true, \"datas\": {\"common\": {\"scene_time_interval\": 30,"
                + " \"scene_times_per_day\": 3, \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}]},"
                + " \"scenes\": {\"" + name + "\": {\"scene_type\": " + group + ", \"mode\": 1, \"priority\": 5, " + fields + "}}}}", 0, true);
    }

    @Test
    public void pluggingInAfterStorageGrewPostsTheFreeSpaceNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sdcard = freeSpaceScene(6);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // With no growth since the stats were set, the first plug-in posts nothing.
        assertEquals(0, shadowOf(nm).size());

        // Free space falls from 50000 to 44000 of 100000 blocks, so 6000 more blocks are used.
        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Real sleeps between idles give background work time to post; at most 50 rounds of 20 ms.
        for (int i = 0; i < 50 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(nm).getNotification(1988));
        assertEquals(1, SceneShowPrefs.getTotalShowTimesToday());
    }
}
