/*
 * Broadcast receiver that first checks ReceiverUtil. When restricted, it only records an
 * "f_rece_r" event. Otherwise it resets the shared socket on a background thread and refreshes the
 * sd card notification when SdcardNotificationManager is enabled. With PopSettings.perfEnabled
 * set, the refresh is skipped until the application reports it is initialized.
 */
package com.ez.explorer.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.util.ReceiverUtil;
import com.ez.explorer.util.SocketHolder;

import app.promo.SdcardNotificationManager;

import java.util.Random;

public class StartServiceReceiver extends BroadcastReceiver
{
	private static final Random random = new Random();
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	if (ReceiverUtil.isRestricted())
    	{
    		ReceiverUtil.recordEvent(context.getApplicationContext(), "f_rece_r");
    		return;
    	}
    	
    	// onReceive runs on the main thread, so the socket reset is moved to a separate thread,
    	// and the receiver continues without waiting for it.
    	new Thread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			SocketHolder.resetSocket();
    		}
    	}).start();
    	
    	if (PopSettings.perfEnabled)
    	{
    		FileExplorerApplication app = FileExplorerApplication.getInstance();
    		if (!app.isInitialized())
    		{
    			return;
    		}
    	}
    	
    	final String action = intent.getAction();
    	if ("com.ez.action.PERFNOTIFY".equalsIgnoreCase(action))
    	{

    	}
    	handleIntent(context, intent);
    }
    
    private void handleIntent(Context context, Intent intent)
    {
    	// When the notification manager is disabled, the broadcast has no further effect.
    	if (!SdcardNotificationManager.getInstance().isEnabled())
    	{
    		return;
    	}
    	SdcardNotificationManager.getInstance().refresh();
    }
}
