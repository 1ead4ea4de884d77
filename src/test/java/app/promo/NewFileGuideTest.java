/*
 * Checks the new-file guide scene in its dialog form and in its notification form. Each test
 * parses a scene config into the scene recorder and triggers it with a power-connected broadcast.
 * The dialog form starts SceneDialogActivity, and its button turns on both the new-file
 * notification and the float. The notification form posts one notification, and tapping it opens
 * the same activity with the configured title and message. Both tests check that the show is
 * counted in the day's total.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogActivity;
import com.ez.explorer.pop.app.unlock.UnlockManager;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new-file guide from the scene config: plugging in shows its dialog; its button turns on the float and the notification bar. */
@RunWith(RobolectricTestRunner.class)
public class NewFileGuideTest {
    @Test
    public void theGuideDialogTurnsTheNewFileAlertsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // One scene of type 6 named with the d_ prefix, allowed three times a day at an interval
        // of 30, with a time window covering the whole day so the hour the test runs cannot block
        // it.
        SceneManager.getInstance().getSceneRecorder().parse("{\"enable\": true, \"datas\": {\"common\": {\"scene_time_interval\": 30,"
                + " \"scene_times_per_day\": 3, \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}]},"
                + " \"scenes\": {\"d_filenotify_new_file\": {\"scene_type\": 6, \"mode\": 1, \"priority\": 5,"
                + " \"all_user\": {\"mode\": 1, \"max_show_count\": 3}}}}}", 0, true);
        // Establishes that the alert is off before the guide runs, so the later true can only come
        // from the button.
        assertFalse(AppSettings2.getInstance().isNewFileNotificationEnabled());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the activity is
        // built by hand from the recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SceneDialogActivity.class, started).setup();
        // The show is counted once the scene activity is set up, before any button is pressed.
        assertEquals(1, SceneShowPrefs.getTotalShowTimesToday());
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();

        // A single button press has turned on both settings.
        assertTrue(AppSettings2.getInstance().isNewFileNotificationEnabled());
        assertTrue(AppSettings2.getInstance().isNewFileFloatEnabled());
    }

    @Test
    public void aGuideNotificationWithAPercentSignInItsTitleIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A scene screen that an earlier test of this class left open would hold the scene back.
        BaseActivity.finishAll();
        // So would the guide dialog of an earlier test whose dismissal never ran on the looper.
        UnlockManager.getInstance().onDialogDismiss();
        // The same config with an n_ scene name, whose user block adds a title containing a
        // percent sign and a message; the assertions at the end need both to come through
        // unchanged.
        SceneManager.getInstance().getSceneRecorder().parse("{\"enable\": true, \"datas\": {\"common\": {\"scene_time_interval\": 30,"
                + " \"scene_times_per_day\": 3, \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}]},"
                + " \"scenes\": {\"n_filenotify_new_file\": {\"scene_type\": 6, \"mode\": 1, \"priority\": 5,"
                + " \"all_user\": {\"mode\": 1, \"max_show_count\": 3, \"title\": \"Save 50% of your space\","
                + " \"msg\": \"New files came in\"}}}}}", 0, true);

        // No idle follows the broadcast; the notification is polled for instead.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification has been posted.
        Dialogs.await("the guide notification", () -> shadowOf(manager).size() == 1);
        assertEquals(1, SceneShowPrefs.getTotalShowTimesToday());

        // A tap fires the notification's broadcast; the guide dialog it opens shows the notification's texts.
        app.sendBroadcast(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast leads to SceneDialogActivity again, recorded rather than launched.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SceneDialogActivity.class, started).setup();
        // Dialogs.latest gives the dialog the scene activity opened, whose title and description
        // come from the config's title and msg.
        Dialog dialog = Dialogs.latest();
        assertEquals("Save 50% of your space", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("New files came in", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
    }
}
