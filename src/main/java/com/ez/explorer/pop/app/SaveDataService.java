/*
 * Runs saveData each time the service is started or bound, then stops itself three seconds later
 * whatever the save outcome. Returning START_NOT_STICKY keeps the system from restarting it after
 * it is killed.
 */
package com.ez.explorer.pop.app;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ez.explorer.pop.esclasses.BaseService;

public class SaveDataService extends BaseService
{
	private Handler handler;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		scheduleStopSelf();
		return null;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	scheduleStopSelf();
		return START_NOT_STICKY;
    }
    
    private void scheduleStopSelf()
    {
    	// A new Handler bound to the calling thread's looper replaces the field on every call.
    	handler = new Handler();
    	try
    	{
    		saveData();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// The delayed stopSelf is posted in finally, so it is queued even when saveData
    		// throws.
    		handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				stopSelf();
    			}
    		}, 3000);
    	}
    }
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void saveData()
	{
	}
}
