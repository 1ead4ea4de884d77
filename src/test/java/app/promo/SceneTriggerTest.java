/*
 * Checks that a scene triggered by power connection while the screen is off produces no
 * notification until the user-present broadcast arrives, and that notification 1988 appears after
 * it. The screen-off, power-connected and user-present broadcasts go out in that order, and
 * settle() follows the last two.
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


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A scene its trigger starts while the screen is locked is held back, and shows once the user unlocks. */
@RunWith(RobolectricTestRunner.class)
public class SceneTriggerTest {
    private static void settle(NotificationManager nm) throws Exception {
        // Runs at most 25 rounds of 20 ms, about half a second, idling the main looper each round;
        // it exits as soon as any notification exists.
        for (int i = 0; i < 25 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSceneHeldWhileLockedShowsOnUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sdcard = PowerConnectedSceneTest.freeSpaceScene(6);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle(nm);
        // Zero here is the held-back case, so settle waited its full half second.
        assertEquals(0, shadowOf(nm).size());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle(nm);
        assertNotNull(shadowOf(nm).getNotification(1988));
    }
}
