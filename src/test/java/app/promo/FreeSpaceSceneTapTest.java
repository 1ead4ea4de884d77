/*
 * Follows the free-space notification from a power-connected broadcast, through its tap and the
 * scene dialog, to the explorer's analysis page. Storage permission is granted, a scene config is
 * loaded through PowerConnectedSceneTest.freeSpaceScene, and StatFs is given figures for the
 * returned path. Each later step uses the intent that the previous step started.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppPreferences;
import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The "X MB used" notification's tap shows the scene dialog; its button opens the explorer's analysis and saves the baseline. */
@RunWith(RobolectricTestRunner.class)
public class FreeSpaceSceneTapTest {
    @Test
    public void theNotificationTapLeadsThroughTheDialogToTheAnalysis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        String sdcard = PowerConnectedSceneTest.freeSpaceScene(6);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The figures are 100000 blocks with 44000 free and available, so 56000 blocks, or 56%,
        // count as used.
        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The notification is not posted by the time sendBroadcast returns, so the test waits
        // until the manager holds one.
        Dialogs.await("the free-space notification", () -> shadowOf(nm).size() > 0);
        Notification used = shadowOf(nm).getNotification(1988);
        // Sending the content intent's saved broadcast does what a tap would. Idling the looper
        // then lets the receiver start the dialog activity.
        app.sendBroadcast(shadowOf(used.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), dialog.getComponent().getClassName());

        Robolectric.buildActivity(SceneDialogActivity.class, dialog).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.analysis_scene_dialog_btn_done).performClick();
        Intent explorer = shadowOf(app).getNextStartedActivity();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, explorer).setup().get();
        assertTrue(activity.getCurrentPage() instanceof AnalysisPageView);
        // The saved baseline is in available bytes: 44000 blocks times the 4096-byte block size
        // that the Robolectric StatFs shadow reports, 180224000.
        assertEquals(44000L * 4096, AppPreferences.getInstance().getLong("sdcard_available_memory", 0));
    }
}
