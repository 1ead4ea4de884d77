/*
 * Keeps a recurring liveness report going. scheduleAlarm arms a one-shot wakeup alarm about half a
 * day ahead, unless a matching broadcast PendingIntent already exists. onReceive reports alive,
 * cancels the PendingIntent that just fired, and calls scheduleAlarm again. That PendingIntent's
 * existence is the only state used to avoid arming twice.
 */
package com.ez.explorer.pop.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ez.explorer.statistics.StatisticsManager;

public class ReportAliveReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts with any other action are ignored.
		if ("alarm_receiver".equals(intent.getAction()))
		{
			StatisticsManager.getInstance().reportAlive();
			// The fired broadcast stays pending until cancelled, so drop it before scheduling the next one.
			PendingIntent fired = PendingIntent.getBroadcast(context, 0, new Intent(context, ReportAliveReceiver.class).setAction("alarm_receiver"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (fired != null)
			{
				fired.cancel();
			}
			scheduleAlarm(context);
		}
	}
	
	public static void scheduleAlarm(Context context)
	{
		final Intent intent = new Intent(context, ReportAliveReceiver.class);
		intent.setAction("alarm_receiver");
		// FLAG_NO_CREATE only looks up an existing PendingIntent. A non-null result means one for
		// this component, action and request code 0 is already there, so the call does nothing.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi == null)
		{
			// Didn't exist, set up the alarm
			pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        try
	        {
	        	// From KitKat on, plain set() may be deferred by the system, so setExact is used
	        	// there.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	        	{
	        		mgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, pi);
	        	}
	        	else
	        	{
	        		mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, pi);
	        	}
	        }
	        catch (SecurityException e)
			{
			}
		}
	}
}
