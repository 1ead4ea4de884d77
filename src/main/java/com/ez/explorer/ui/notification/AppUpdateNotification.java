/*
 * Drives one shared app-update download notification through three states: progress, install ready
 * and failed. It uses a TaskNotification without foreground protection plus a custom RemoteViews
 * layout. getInstance creates the instance on the first call. updateProgress refreshes it while
 * downloading, and showInstallPrompt sets finished so that later progress calls are ignored. The
 * public style field picks the path in every method: 1 writes through the notifier's own text and
 * progress, 2 edits the custom layout, and any other value returns without showing anything.
 */
package com.ez.explorer.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.fs.util.FileSizeFormatter;

/**
 * <pre>
 * 应用更新通知中心样式
 * 
 * </pre>
 * 
 */
public class AppUpdateNotification {
	private static AppUpdateNotification instance;
	private static final Object lock = new Object();
	private boolean finished;
	private boolean active;
	private Context context;
	private TaskNotification notifier;
	public int style = 2;
	private RemoteViews views;
	private String filePath;
	/**
	 * Progress in tenths of a percent, 0 to 1000; it is divided by 10 wherever it is displayed.
	 */
	private int percent;
	

	private AppUpdateNotification(Context c) {
		context = c;
		notifier = new TaskNotification(c,false);
		views = new RemoteViews(c.getPackageName(), R.layout.notification_app_update);
		notifier.setCustomView(views);
		active = true;
	}

	/**
	 * Only the Context from the first call is kept; later arguments are ignored.
	 */
	public static AppUpdateNotification getInstance(Context c) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AppUpdateNotification(c);
				}
			}
		}
		return instance;
	}

	/**
	 * 更新进度
	 */
	public void updateProgress(long total, long value) {
		if (finished || !active) return;
		switch (style) {
			case 1 : {
				// At completion the text and progress are left as they were, but break still
				// reaches show below.
				if (total == value && total > 0) break;
				percent = total != 0 ? (int) ((1000L * value) / total) : 0;
				notifier.setProgress(percent / 10);
				notifier.setContentText2(FileSizeFormatter.format(value) + "/" + FileSizeFormatter.format(total));
				break;
			}
			case 2 : {
				if (total == value && total > 0) break;
				// Example: total 2000 and value 500 give 1000*500/2000 = 250, shown as 25%. The
				// 1000L factor keeps the product in long arithmetic.
				percent = total==0 ? 0 : (int) ((1000L * value) / total);
				views.setProgressBar(R.id.notification_app_update_prg, 100, percent / 10, false);
				views.setTextViewText(R.id.notification_app_update_txt_percent, (percent / 10) + "%");
				views.setTextViewText(R.id.notification_app_update_txt_size, FileSizeFormatter.format(value) + "/"
						+ FileSizeFormatter.format(total));
				break;
			}
			default :
				return;
		}
		notifier.show();
	}

	/**
	 * 显示安装
	 */
	public void showInstallPrompt(String filePath) {
		this.filePath = filePath;
		finished = true;
		switch (style) {
			case 1 : {
				notifier.setTitle(context.getResources().getText(R.string.upgrade_download_ok));
				notifier.setContentText2(context.getResources().getText(R.string.button_install));
				notifier.refreshText();
				break;
			}
			case 2 : {
				showStatus(R.string.upgrade_download_ok);
				views.setViewVisibility(R.id.notification_app_update_txt_install, View.VISIBLE);
				views.setTextViewText(R.id.notification_app_update_txt_install, context.getResources().getText(
						R.string.button_install));
				break;
			}
			default :
				return;
		}
		// The install intent becomes an activity content intent, so tapping the finished
		// notification starts installation.
		Intent it = InstallIntents.createInstallIntent(context, filePath);
		notifier.setContentIntent2(it, true);
		notifier.setNoClear(true);
		notifier.setOngoing(false);
		notifier.show();
	}
	
	/**
	 * 显示失败
	 */
	public void showDownloadFailed(){
		switch (style) {
			case 1 : {
				notifier.setTitle(context.getResources().getText(R.string.recommend_button_download_fail));
				notifier.setContentText2("");
				notifier.refreshText();
				break;
			}
			case 2 : {
				showStatus(R.string.recommend_button_download_fail);
				break;
			}
			default :
				return;
		}
		notifier.setNoClear(true);
		notifier.setOngoing(false);
		notifier.show();
		
	}
	
	/**
	 * Sets the title to the given string and hides the progress row, percent and size texts,
	 * leaving only a final status line.
	 */
	private void showStatus(int resId) {
		views.setTextViewText(R.id.notification_app_update_txt_title, context.getResources().getText(resId));
		views.setViewVisibility(R.id.notification_app_update_lin_prg, View.GONE);
		views.setViewVisibility(R.id.notification_app_update_txt_percent,  View.GONE);
		views.setViewVisibility(R.id.notification_app_update_txt_size, View.GONE);
	}
}
