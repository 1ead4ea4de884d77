/*
 * Checks that application start alone leaves an alarm scheduled whose pending intent carries the
 * action alarm_receiver, and that delivering that intent as a broadcast schedules a new alarm. The
 * first alarm is cancelled in the alarm manager and as a pending intent before the broadcast, so
 * the alarm found afterwards must be one the receiver set.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReportAliveReceiverTest {
    @Test
    public void appStartSchedulesAliveReportAndReceiverReschedules() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("alarm_receiver", fired.getAction());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        alarm.operation.cancel();
        // The saved intent is sent as an ordinary broadcast, and idling the main looper next runs
        // the receiver.
        app.sendBroadcast(fired);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
