/*
 * Bound service that TaskNotification holds in the foreground, and that listens for cast control
 * broadcasts while bound. onBind registers the receiver on the first bind and returns a binder
 * whose getService hands this instance to the binding side. onDestroy unregisters the receiver.
 */
package com.ez.explorer.ui.notification;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.ez.explorer.pop.esclasses.BaseService;

/**
 * <pre>
 * 重要应用保护的后台Service，优先级比普通后台Service高，例如任务进度模块的后台。
 * </pre>
 *
 */
public class ESTaskService extends BaseService {

	private TaskBinder binder = new TaskBinder();
	private boolean registered = false;
	private CastNotification.ControlReceiver receiver = null;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		registerControlReceiver();
		return binder;		
	}
	

	/**
	 * 注册投屏控制广播接收器，只注册一次
	 */
	private void registerControlReceiver() 
	{
		try 
		{
			// The flag stops repeated binds from registering a second receiver.
			if (registered) return;
			receiver = new CastNotification.ControlReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ez.action.chromecast.control.close");
			filter.addAction("com.ez.action.chromecast.control.disconnect");
			filter.addAction("com.ez.action.chromecast.control.next");
			filter.addAction("com.ez.action.chromecast.control.play");
			filter.addAction("com.ez.action.chromecast.control.preview");
			registerReceiver(receiver, filter);
			registered = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	/**
	 * Callers cast the returned IBinder to this type to reach the service object.
	 */
	public class TaskBinder extends Binder {
		ESTaskService getService() {
			return ESTaskService.this;
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			if (receiver != null) unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
