/*
 * Singleton that queues package names for analysis, delays the start of analysis, tracks the one
 * current notification and caches remnant results per package. enqueue adds a package once and, if
 * no live notification exists and nothing is pending, marks pending and starts analysis 30 s later
 * on the Timer thread. dismissPackage cancels the notification, drops the package and, if others
 * wait, schedules showNext about two hours later, which re-enqueues the queue head. The pending
 * flag is only set here; enqueue schedules nothing while it stays true, so clearing it is left to
 * callers of setPending. The results map is guarded by its own lock, separate from the instance
 * lock enqueue uses.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.notification.TaskNotification;

import app.promo.AnalysisData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 *  后台通知管理类
 */
public class AnalysisNoticeManager {

	/**
	 * Set from outside; enqueue treats null or a cancelled notification as free to replace.
	 */
	private TaskNotification notification;
    private boolean pending;
    /**
     * Unbounded deque, so offer always succeeds; the head is the next package to show.
     */
    private BlockingQueue<String> pendingPackages;
    /**
     * One java.util.Timer runs every delayed task in turn on a single background thread.
     */
    private Timer timer;
    private Map<String, ArrayList<AnalysisData.RemnantItem>> resultsByPackage;

    public static String appNameKey = "appName";
    public static String packageNameKey = "packageName";
    public static String notiStyleKey = "noti_style";
    public static String isUninstallAppKey = "is_uninstall_app";
    public static String sensitiveAction = "com.ez.analysis.sensitive";
    public static String notificationRemovedAction = "com.ez.analysis.action.NOTIFICATION_REMOVED";

    private AnalysisNoticeManager() {
    	pending = false;
        pendingPackages = new LinkedBlockingDeque<>();
        timer = new Timer();
        
        resultsByPackage = new HashMap<>();
    }

    public static AnalysisNoticeManager getInstance() {
        // The holder class is loaded on first call, which creates the instance lazily and once.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static AnalysisNoticeManager instance = new AnalysisNoticeManager();
    }
    
    public void setNotification(TaskNotification notification) {
    	this.notification = notification;
    }

	//添加敏感应用到待处理队列
	public synchronized void enqueue(Context context, String pn) {
	    // The contains check keeps each package in the queue at most once.
	    if (!pendingPackages.contains(pn)) {
	        pendingPackages.offer(pn);
	    }
	    //发出通知
	    if ((notification == null || notification.isCancelled()) && !isPending()) {
	    	// Set before scheduling, so repeated enqueue calls within the 30 s window add to the
	    	// queue but start no second analysis.
	    	setPending(true);
	    	// The task starts analysis for pn, the package passed in, which need not be the queue
	    	// head.
	    	timer.schedule(new StartServiceTask(context, pn), 30 * 1000);
	    }
	}

    //显示下一个要显示的通知
    public void showNext() {
        // Runs only when no notification is held; while one is shown, waiting packages stay
        // queued.
        if (notification == null && !pendingPackages.isEmpty()) {
            // peek leaves the head queued; only clearNotification or removePackage take it out.
            String next = pendingPackages.peek();
            enqueue(FileExplorerApplication.getInstance(), next);
        }
    }
    
    public void dismissPackage(String pn) {
    	clearNotification(pn);
		//延迟n分钟后发新的通知
		if (!pendingPackages.isEmpty()) {
			// 7,200,000 − 30,000 = 7,170,000 ms; with enqueue's 30 s delay, analysis of the next
			// package starts two hours after the dismissal.
			timer.schedule(new ShowNextTask(), 60 * 60 * 1000 * 2 - 30 * 1000);
		}
	}

    public void clearNotification(String pn) {
    	if (notification != null) {
            // Cancelled and then nulled, so hasNotification and showNext see no notification
            // afterwards.
            notification.cancel();
            notification = null;
        }
        if (!pendingPackages.isEmpty()) {
            pendingPackages.remove(pn);
        }
	}
    
    public void removePackage(String pn) {
    	if (!pendingPackages.isEmpty()) {
            pendingPackages.remove(pn);
        }
	}
    
    public boolean hasNotification() {
    	return notification != null;
    }

	public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }
    
    public Intent createRemovedIntent(String pn) {
    	Intent intent = new Intent(notificationRemovedAction);
        // Receivers read the package name under packageNameKey.
        intent.putExtra(packageNameKey, pn);
        return intent;
    }
    
    public void broadcastRemoved(Context context, String pn) {
    	context.sendBroadcast(createRemovedIntent(pn));
    }
    
    public void startAnalysisService(Context context, String pn) {
    	// 8.0后启动任务方式不一样
        if (Build.VERSION.SDK_INT >= 26) {
            // Starts at once, with no delay, queue or pending flag; true here against false in
            // StartServiceTask, matching the is_uninstall_app extra set on the older path.
            AnalysisManager.getInstance()
                .startAnalysis(context, pn, true);
        } else {
        	Intent intent = new Intent(context, AnalysisInstallAppService.class);
            intent.putExtra(packageNameKey, pn);
            intent.putExtra(AnalysisNoticeManager.isUninstallAppKey, true);
            context.startService(intent);
        }
	}
    
    private final class ShowNextTask extends TimerTask {
        @Override
        public void run() {
            showNext();
        }
    }
    
    private final class StartServiceTask extends TimerTask {
    	
    	/**
    	 * Holds the context given to enqueue until the task runs 30 s later.
    	 */
    	private Context context;
    	private String pn;
    	
    	public StartServiceTask(Context context, String pn) {
    		this.context = context;
    		this.pn = pn;
    	}
    	
        @Override
        public void run() {
        	// 8.0后启动任务方式不一样
            if (Build.VERSION.SDK_INT >= 26) {
                AnalysisManager.getInstance()
                    .startAnalysis(context, pn, false);
            } else {
            	Intent intent = new Intent(context, AnalysisInstallAppService.class);
                intent.putExtra(packageNameKey, pn);
                context.startService(intent);
            }
        }
    }

	public void putResults(String packageName, ArrayList<AnalysisData.RemnantItem> results) {
		synchronized (resultsByPackage) {
			// A null package or a null or empty list is ignored, so an existing entry is never
			// replaced by empty results.
			if (packageName != null && results != null && !results.isEmpty()) {
				resultsByPackage.put(packageName, results);
			}
		}
	}

	public void removeResults(String pn) {
		synchronized (resultsByPackage) {
            resultsByPackage.remove(pn);
        }
	}

	public ArrayList<AnalysisData.RemnantItem> getResults(String pn) {
		synchronized (resultsByPackage) {
		    // Returns the stored list itself, or null when nothing was stored for pn.
		    return resultsByPackage.get(pn);
		}
	}
}
