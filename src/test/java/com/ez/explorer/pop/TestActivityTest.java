/*
 * Drives the debug screen under Robolectric and clicks each of its test buttons in turn, checking
 * what each one produces. The buttons bring up a version-update dialog and a what's-new dialog,
 * start two activities, post two notifications and open an auth-code screen. The notification
 * counts add up across this one test, so the clicks must stay in this order.
 */
package com.ez.explorer.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.daily.NewFileDailyActivity;
import com.ez.explorer.pop.app.messagebox.MessageBoxActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.dialog.WhatsNewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void debugScreenOpensAndItsButtonsStartTheirFeatures() throws Exception {
        // setup() takes the activity through create, start and resume, so the buttons exist and
        // their listeners are attached before any click.
        TestActivity debug = Robolectric.buildActivity(TestActivity.class).setup().get();
        debug.findViewById(R.id.test_version_update).performClick();
        assertNotNull(Dialogs.withText(Dialogs.latest(), "A new version is available"));
        debug.findViewById(R.id.test_update_msg_bg).performClick();
        assertTrue(Dialogs.latest() instanceof WhatsNewDialog);
        debug.findViewById(R.id.test_msg_box).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the next check
        // sees only the intent started by the following click.
        assertEquals(MessageBoxActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.test_daily_report).performClick();
        assertEquals(NewFileDailyActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.test_pay).performClick();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications from both buttons go to the application's manager and add up there: the
        // pay button leaves one, and the DLNA button brings the total to two.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        debug.findViewById(R.id.test_dlna_notify).performClick();
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        debug.findViewById(R.id.test_auth_code).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(ServerAuthCodeActivity.class.getName(), next.getComponent().getClassName());
        // The auth screen is built from the exact intent the debug screen started, so it gets the
        // same extras.
        ServerAuthCodeActivity auth = Robolectric.buildActivity(ServerAuthCodeActivity.class, next).setup().get();
        // The auth screen started an activity of its own; answering it with RESULT_CANCELED and no
        // data must leave the code field empty.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("", ((TextView) auth.findViewById(R.id.code)).getText().toString());
    }
}
