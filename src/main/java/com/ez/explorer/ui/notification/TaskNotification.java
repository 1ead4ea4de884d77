/*
 * Wraps a NotificationCompat builder for one notification with its own id, and re-posts it
 * whenever a setter runs after the first show. Foreground-mode instances share a static id set.
 * While ESTaskService is bound, the first id added puts the service in the foreground with a
 * generic placeholder; when setOngoing(false) or cancel removes the last id, the service leaves
 * the foreground. bindTaskService must have connected before such an instance is built, because
 * the constructor checks the service only then. Text and progress pushes are throttled to one per
 * 300 ms unless progress equals max.
 */
package com.ez.explorer.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;

import app.promo.NotificationBuilder;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 任务通知
 * 
 * 功能：
 * 1、进度条
 * 2、下拉删除时的意图
 * 3、取消通知条目
 * 4、自定义样式
 * 5、图标、标题、内容
 * 6、意图（activity、broadcast）
 * 7、显示与隐藏
 * 8、重要应用保护
 * 
 * 
 * </pre>
 * 
 */
public class TaskNotification {
	protected int flags;
	protected NotificationManager manager;
	private RemoteViews customView;
	private NotificationCompat.Builder builder;
	private int notificationId;
	private Context context;
	private boolean silent;
	private PendingIntent contentIntent;
	private boolean ongoing;
	/**
	 * -1 means unset; while max is not positive the text is shown without a percentage.
	 */
	private long progress = -1;
	private long max = -1;
	/**
	 * Used only to measure text for ellipsizing, at size 16.
	 */
	private TextPaint paint = new TextPaint();
	private CharSequence contentText;
	private PendingIntent deleteIntent;
	public long lastProgressTime = 0;// 进度时间
	public long lastUpdateTime = 0;// 更新时间
	private boolean shown; // 通知显示状态
	private boolean cancelled = false;// 通知取消状态
	private boolean foregroundMode;// 重要应用保护标记

	/**
	 * Set and cleared by connection, shared by all instances, and null until bindTaskService has
	 * connected.
	 */
	private static ESTaskService service;
	private static boolean serviceForeground;// 服务保护状态
	/**
	 * Ids of foreground-mode notifications that still hold the service in the foreground; also the
	 * lock that guards serviceForeground.
	 */
	private static Set<Integer> foregroundIds = new HashSet<Integer>();// 服务保护id
	private static ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			if (binder instanceof ESTaskService.TaskBinder) {
				ESTaskService s = ((ESTaskService.TaskBinder) binder).getService();
				service = s;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			service = null;
		}
	};

	private static AtomicInteger idCounter = new AtomicInteger(0);
	private static List<TaskNotification> instances = new LinkedList<TaskNotification>();

	// 默认启用重要应用保护
	public TaskNotification(Context c) {
		this(c, true);
	}

	public TaskNotification(Context c, boolean foregroundMode) {
		this(c, foregroundMode, false);
	}

	public TaskNotification(Context c, boolean foregroundMode, boolean silent) {
		this.context = c;
		this.foregroundMode = foregroundMode;
		this.silent = silent;
		builder = NotificationBuilder.getInstance(FileExplorerApplication.getInstance())
						.createBuilder("general_remind");
		shown = false;
		// Adding the counter keeps ids created in the same millisecond apart.
		notificationId = idCounter.addAndGet(1) + (int) android.os.SystemClock.elapsedRealtime();
		paint.setTextSize(16);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (service != null) {
			synchronized (foregroundIds) {
				if (this.foregroundMode) {
					foregroundIds.add(notificationId);
					// Only the first foreground-mode instance starts the foreground. The
					// placeholder gets its own fresh id, separate from notificationId.
					if (!serviceForeground) {
						Notification notification = buildNotification();
						try {
							service.startForeground(idCounter.addAndGet(1) + (int) android.os.SystemClock.elapsedRealtime(),
									notification);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Set even when startForeground throws, so later instances do not try
						// again.
						serviceForeground = true;
					}
				}
			}
		}
	}
	

	private Notification buildNotification() {
		PendingIntent contentIntent;
		Notification notification;
		NotificationCompat.Builder b;
		// Below API 18 a bare notification with icon 0 is used as the placeholder.
		if (Build.VERSION.SDK_INT >= 18) {
			contentIntent = PendingIntent.getActivity(FileExplorerApplication.getInstance(), 0, new Intent(), 0);
			b = NotificationBuilder.getInstance(FileExplorerApplication.getInstance())
			.createBuilder("general_remind");
			b.setTicker(FileExplorerApplication.getInstance().getText(R.string.task_center_ongoing))
					.setContentText(FileExplorerApplication.getInstance().getText(R.string.app_name))
					.setContentTitle(FileExplorerApplication.getInstance().getText(R.string.task_center_ongoing))
					.setContentIntent(contentIntent).setSmallIcon(R.drawable.notification_eslogo)
					.setWhen(System.currentTimeMillis());
			notification = b.build();
		} else {
			notification = new Notification(0, null, System.currentTimeMillis());
		}

		// FLAG_NO_CLEAR keeps the placeholder from being swiped away.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		return notification;
	}

	private boolean canEllipsize() {
		return Build.VERSION.SDK_INT >= 14 && !silent;
	}

	public void setIcon(int icon) {
		builder.setSmallIcon(icon);
		if (shown) {
			show();
		}
	}

	public void setTitle(CharSequence title) {
		builder.setContentTitle(title);
		if (shown) {
			show();
		}
	}

	public void setTicker(CharSequence title) {
		builder.setTicker(title);
		if (shown) {
			show();
		}
	}

	public void setContentText2(CharSequence text) {
		CharSequence t = "";
		if (canEllipsize()) {
			contentText = text;
		} else {
			// Middle-ellipsizes the text to 200 px at the paint's size; null text is stored as an
			// empty string.
			if (text != null) t = contentText = TextUtils.ellipsize(text, paint, 200, TextUtils.TruncateAt.MIDDLE);
			contentText = t;
		}
		Long tsLong = new Date().getTime();
		// Within 300 ms of the last text push, the text is stored but not pushed, unless progress
		// equals max.
		if (tsLong - lastUpdateTime < 300 && progress != max) return;
		lastUpdateTime = tsLong;
		if (progress != -1 && max > 0) {
			// Example: text Copying, progress 30 and max 120 give Copying followed by two spaces
			// and 25%.
			t = contentText + "  " + (progress * 100 / max) + "%";
			builder.setContentText(t);
		} else builder.setContentText(contentText);

		if (shown) {
			show();
		}
	}

	public void refreshText() {
		if (shown) {
			builder.setContentText(contentText);
			show();
		}
	}

	public void setContentIntent2(Intent intent, boolean isActivity) {
		// Intents for any activity other than FileExplorerActivity get a time-based action, so
		// each request-code-0 PendingIntent is new instead of updating the last one.
		// FileExplorerActivity is instead brought to the front, reusing its existing instance.
		if (intent.getComponent() != null) {
			if (!intent.getComponent().getClassName().equals(FileExplorerActivity.class.getName())) {
				intent.setAction(Long.toString(System.currentTimeMillis()));
			} else intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (isActivity) {
			contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setContentIntent(contentIntent);
		if (shown) {
			show();
		}
	}

	public void setDeleteIntent(Intent intent, boolean isActivity) {
		if (isActivity) {
			deleteIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			deleteIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setDeleteIntent(deleteIntent);
		if (shown) {
			show();
		}
	}

	public void setCustomView(RemoteViews customView) {
		this.customView = customView;
		builder.setCustomContentView(customView);
	}

	public void setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
		builder.setOngoing(ongoing);
		// Ending ongoing removes this id from the foreground set. If it was the last one, the
		// service leaves the foreground and its placeholder is removed.
		if (!ongoing && service != null) {
			synchronized (foregroundIds) {
				if (foregroundMode) {
					if (foregroundIds.remove(notificationId)) {
						if (foregroundIds.isEmpty()) {
							service.stopForeground(true);
							serviceForeground = false;
						}
					}
				}
			}
		}
		if (shown) show();
	}

	/**
	 * 绑定ESTaskService服务
	 */
	public static void bindTaskService() {
		try {
			Intent intent = new Intent();
			intent.setClass(FileExplorerApplication.getInstance(), ESTaskService.class);
			FileExplorerApplication.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void show() {
		// Exceptions are swallowed, leaving shown unchanged.
		try {
			if (cancelled) {
				return;
			}
			Notification notification = build();
			// The custom view is also assigned directly to contentView so the posted notification
			// uses it.
			if (customView != null) notification.contentView = customView;
			notification.flags |= flags;
			manager.notify(notificationId, notification);
			// If cancel ran while notify was in progress, the notification is withdrawn again so a
			// cancelled one is not left on screen.
			if (cancelled) {
				// raced
				manager.cancel(notificationId);
			} else {
				shown = true;
			}
		} catch (Exception v3) {}
	}

	public Notification build() {
		return builder.build();
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		Long tsLong = new Date().getTime();
		// Throttled through lastProgressTime, separately from text updates; a call whose progress
		// equals max always goes through.
		if (tsLong - lastProgressTime < 300 && progress != max) return;
		lastProgressTime = tsLong;
		if (shown) {
			// Multiplying by 100L keeps the arithmetic in long. Example: progress 3 and max 4
			// append 75%.
			CharSequence t = max > 0 ? contentText + "  " + (progress * 100L / max) + "%" : contentText;
			builder.setContentText(t);
			show();
		}
	}

	public void cancel() {
		// Set first so a concurrent show sees it and withdraws its own post.
		cancelled = true;
		manager.cancel(notificationId);
		if (service != null) {
			synchronized (foregroundIds) {
				if (foregroundMode) {
					if (foregroundIds.remove(notificationId)) {
						if (foregroundIds.isEmpty()) {
							service.stopForeground(true);
							serviceForeground = false;
						}
					}
				}
			}
		}
		shown = false;
	}

	public void setNoClear(boolean b) {
		setFlag(Notification.FLAG_AUTO_CANCEL, b);
	}

	/**
	 * The bits are ORed into the notification in show, so a change takes effect on the next show
	 * call.
	 */
	private void setFlag(int mask, boolean value) {
		if (value) {
			flags |= mask;
		} else {
			flags &= ~mask;
		}
	}

	public int getId() {
		return notificationId;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 设置通知优先级
	 * 
	 * @param priority
	 */
	public void setPriority(int priority) {
		builder.setPriority(priority);
	}

	public void setSmallIcon(int icon) {
		setIcon(icon);
	}

	public void setContentView(RemoteViews views) {
		setCustomView(views);
	}

	public void setAutoCancel(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
	}
}
