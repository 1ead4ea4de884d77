/*
 * A single shared instance owns one TaskNotification. It is created on the first show with the
 * fixed parts (ongoing, icon, a tap opens PopAudioPlayer) and reused after that. Each show reads
 * the current track from the cast playlist and resets the title and text, so calling it again
 * refreshes the notification. hide cancels it but keeps the object, so the next show reuses it.
 */
package com.ez.explorer.ui.notification;

import android.content.Intent;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.chromecast.ChromeCastManager;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.PopAudioPlayer;

import app.promo.Track;

/**
 * The ongoing notification of audio cast to a device: the track's file name; a tap opens the
 * player.
 */
public class PlaybackNotification {
    private static final PlaybackNotification instance = new PlaybackNotification();
    private TaskNotification notification;

    public static PlaybackNotification getInstance() {
        return instance;
    }

    public void show() {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        Track track = ChromeCastManager.getInstance().getCurrentPlayListController().getCurrentTrack();
        if (notification == null) {
            notification = new TaskNotification(app, false);
            notification.setOngoing(true);
            notification.setIcon(R.drawable.notification_player);
            notification.setContentIntent2(new Intent(app, PopAudioPlayer.class), true);
        }
        notification.setTitle(app.getString(R.string.chromecast_play));
        // With no current track the text is empty.
        notification.setContentText2(track == null ? "" : new java.io.File(track.path).getName());
        notification.show();
    }

    public void hide() {
        if (notification != null) {
            notification.cancel();
        }
    }
}
