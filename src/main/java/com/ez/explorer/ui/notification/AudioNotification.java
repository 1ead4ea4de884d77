/*
 * Shows the audio player's notification and keeps the player service in the foreground while it
 * plays. refresh picks a custom layout with album art and four control buttons, or a plain text
 * notification below SDK 14. Both are posted through startForeground with the same id 12333, so
 * each call replaces the previous one. The buttons fire broadcasts with distinct control actions,
 * and tapping the body opens PopAudioPlayer with an extra marking that the launch came from this
 * notification. hide removes the notification and clears the foreground flag.
 */
package com.ez.explorer.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.AudioPlayerService;
import com.ez.explorer.pop.app.PopAudioPlayer;

import app.promo.DensityUtils;

/**
 * <pre>
 * 音频播放通知
 * 
 * </pre>
 * 
 */
public class AudioNotification {

	private AudioPlayerService service;
	/**
	 * Bitmap used by the last custom notification; it is held so it can be recycled once a newer
	 * notification has been posted.
	 */
	private Bitmap artwork;
	private boolean foreground;


	public AudioNotification(AudioPlayerService service) {
		super();
		this.service = service;
		this.foreground = false;
	}
	
	/**
	 * 显示音频通知并将服务置于前台
	 */
	public void refresh() {
		if (Build.VERSION.SDK_INT >= 16) {
			buildIcsNotification();
		} else if (Build.VERSION.SDK_INT >= 14) {
			buildIcsNotification();
		} else {
			showLegacyNotification();
		}
		// The foreground flag is set by the build paths, and only when startForeground succeeds.
	}

	/**
	 * 自定义样式的音频播放通知
	 */
	public void buildIcsNotification() {
		RemoteViews notificationView = new RemoteViews(service.getPackageName(), R.layout.audio_notification_ics);

		Bitmap bmp = null;
		try {
			// Scales the album art to 64 dp. One retry is made after an exception, and a second
			// failure leaves bmp null.
			bmp = DensityUtils.loadArtwork(service.getAlbumArt(),DensityUtils.dpToPx(service, 64));
		} catch (Exception ex) {
			try {
				bmp = DensityUtils.loadArtwork(service.getAlbumArt(),DensityUtils.dpToPx(service, 64));
			} catch (Exception ex2) {}
		}
		// Falls back to the generic music icon when no artwork could be loaded.
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(service.getResources(), R.drawable.format_music);
		}
		notificationView.setImageViewBitmap(R.id.large_icon, bmp);
		notificationView.setTextViewText(R.id.content_title, service.getTitle());

		notificationView.setOnClickPendingIntent(R.id.action_button_1, getPreviewIntent());
		notificationView.setOnClickPendingIntent(R.id.action_button_2, getPlayIntent());
		notificationView.setOnClickPendingIntent(R.id.action_button_3, getNextIntent());
		notificationView.setOnClickPendingIntent(R.id.action_button_4, getCloseIntent());
		// The middle button shows pause only while playing and not paused; otherwise it shows
		// play.
		if (service.isPlaying() && !service.isPaused()) {
			notificationView.setImageViewResource(R.id.action_button_2, R.drawable.app_audio_notification_pause);
		} else notificationView.setImageViewResource(R.id.action_button_2, R.drawable.app_audio_notification_play);

		// With foregroundMode false this notifier stays out of TaskNotification's shared
		// foreground id set; the service is put in the foreground directly below instead.
		TaskNotification notifier = new TaskNotification(service,false);
		notifier.setCustomView(notificationView);

		notifier.setOngoing(true);
		Intent intent = new Intent(service, PopAudioPlayer.class);
		intent.putExtra("AudioServiceNotification", true);
		notifier.setContentIntent2(intent, true);
		notifier.setIcon(R.drawable.notification_player);
		notifier.setTicker(service.getTitle()+"\n"+service.getArtist());
		Notification builder = notifier.build();

		try {
			service.startForeground(12333, builder);
			foreground = true;
		} catch (Exception ex) {}

		// The old bitmap is recycled only after the new notification has been posted, and the new
		// one is kept for the next call.
		if (artwork != null) {
			if (!artwork.isRecycled()) {
				try {
					artwork.recycle();
				} catch (Exception vx) {
					vx.printStackTrace();
				}
			}
		}
		artwork = bmp;

	}

	/**
	 * 处理通知条目显示和播放状态
	 */
	public void showLegacyNotification() {
		// A stopped player passes a null title, which showNotification replaces with the player
		// name.
		if (service.isStopped()) {
			showNotification(null, FileExplorerApplication.getInstance().getString(R.string.progress_stopped));
		} else {
			showNotification(service.getTitle(), (service.isPlaying() && !service.isPaused()) ? FileExplorerApplication
					.getInstance().getString(R.string.progress_playing) : FileExplorerApplication.getInstance()
					.getString(R.string.progress_paused));
		}
	}

	/**
	 * 显示通知
	 * 
	 * @param mid
	 *            通知标题，为null时使用播放器名称
	 * @param msg
	 *            显示信息
	 */
	public void showNotification(String mid, CharSequence msg) {
		// Any exception, or a missing NotificationManager, ends the call without starting the
		// foreground, so foreground keeps its old value.
		try {
			NotificationManager nm = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
			if (nm == null) return;

			if (mid == null) {
				mid = FileExplorerApplication.getInstance().getString(R.string.app_media_player);
			}

			Intent intent = new Intent(service, PopAudioPlayer.class);
			intent.putExtra("AudioServiceNotification", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);

			String ticker = FileExplorerApplication.getInstance().getString(R.string.app_media_player);
			Notification.Builder builder = new Notification.Builder(service);

			builder.setTicker(ticker).setContentText(msg).setContentTitle(mid).setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.app_audio_playing_ind).setWhen(System.currentTimeMillis())
					.setOngoing(true);

			Notification notification = builder.getNotification();
			service.startForeground(12333, notification);
			foreground = true;
		} catch (Exception ex) {}
	}

	// 前一首按钮
	public PendingIntent getPreviewIntent() {
		// All four controls use request code 0 but different actions, so their PendingIntents stay
		// distinct; FLAG_UPDATE_CURRENT reuses an existing one for the same action.
		Intent audioIntent = new Intent("com.ez.action.audio.control.preview");
		return PendingIntent.getBroadcast(service, 0, audioIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// 播放与暂停按钮
	public PendingIntent getPlayIntent() {
		Intent audioIntent = new Intent("com.ez.action.audio.control.play");
		return PendingIntent.getBroadcast(service, 0, audioIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// 下一首按钮
	public PendingIntent getNextIntent() {
		Intent audioIntent = new Intent("com.ez.action.audio.control.next");
		return PendingIntent.getBroadcast(service, 0, audioIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// 关闭通知按钮
	public PendingIntent getCloseIntent() {
		Intent audioIntent = new Intent("com.ez.action.audio.control.close");
		return PendingIntent.getBroadcast(service, 0, audioIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public boolean isForeground() {
		return foreground;
	}

	public void hide() {
		// Passing true also removes the notification from the status bar.
		service.stopForeground(true);
		foreground = false;
	}


}
