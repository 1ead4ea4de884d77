/*
 * Plays audio for clients that bind and reach it through LocalBinder.getService. Track order and
 * the current index live in the PlayListController; play() releases any old MediaPlayer, builds a
 * new one for the current track, prepares it synchronously and starts it. The prepared and paused
 * flags give three states, stopped (not prepared), playing and paused; each control method checks
 * them first, and releasePlayer always returns to stopped. After each change refreshNotification
 * updates the notification, and the callback, if set, hears of tracks starting, pausing, resuming,
 * stopping, completing and failing.
 */
package com.ez.explorer.pop.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.notification.AudioNotification;
import com.ez.explorer.util.PathUtils;

import app.promo.PlayList;
import app.promo.PlayListController;
import app.promo.Track;

import java.util.List;

/**
 * Plays the tracks of a PlayListController with MediaPlayer, keeps audio focus and the playing
 * notification, and reports to one callback. The notification's buttons come back as broadcasts.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * controlReceiver matches on these exact strings, so any sender must use the same values.
     */
    static final String ACTION_PREVIOUS = "com.ez.action.audio.control.preview";
    static final String ACTION_PLAY = "com.ez.action.audio.control.play";
    static final String ACTION_NEXT = "com.ez.action.audio.control.next";
    static final String ACTION_CLOSE = "com.ez.action.audio.control.close";

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    /**
     * Replaceable through setPlayList; a replacement does not stop or change a track that is
     * already playing.
     */
    private PlayListController playList = new PlayListController();
    private PopAudioPlayer.PlayerCallback callback;
    private AudioFocusManager focusManager;
    private AudioNotification notification;
    /**
     * Starts true, so the notification shows as soon as a track is prepared.
     */
    private boolean notificationVisible = true;

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PREVIOUS.equals(action)) {
                // Previous and next go through playIndex, which does nothing when the controller
                // reports an invalid index.
                playIndex(playList.getPreviousIndex());
            } else if (ACTION_PLAY.equals(action)) {
                // One action toggles: pause while playing, otherwise resume if paused or play from
                // the start if stopped.
                if (isActive() && !paused) {
                    pause();
                } else {
                    playOrResume();
                }
            } else if (ACTION_NEXT.equals(action)) {
                playIndex(playList.getNextIndex());
            } else if (ACTION_CLOSE.equals(action)) {
                // Stops and hides before telling the callback, then stopSelf ends the started
                // state; the service itself lives on while clients stay bound.
                stop();
                hideNotification();
                if (callback != null) {
                    callback.onClosed();
                }
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        focusManager = new AudioFocusManager(this, this);
        notification = new AudioNotification(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_CLOSE);
        // Not exported, so broadcasts from other apps do not reach this receiver.
        registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; release then frees the player and gives up
        // audio focus.
        unregisterReceiver(controlReceiver);
        release();
        super.onDestroy();
    }

    /** Playing, or paused in a track (not stopped). */
    public boolean isActive() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && !paused;
    }

    public boolean isStopped() {
        return !prepared;
    }

    public boolean isPaused() {
        return prepared && paused;
    }

    public boolean isLooping() {
        // Guarded by prepared because player is null while stopped; getPosition and getDuration
        // return 0 then for the same reason.
        return prepared && player.isLooping();
    }

    public long getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** The current track's title (its tag, else its file name). */
    public String getTitle() {
        return getTrackTitle();
    }

    public String getTrackTitle() {
        Track track = playList.getCurrentTrack();
        if (track == null) {
            return null;
        }
        // A null or empty tag title falls back to the file name of the track's path.
        return track.title == null || track.title.isEmpty() ? PathUtils.getFileName(track.path) : track.title;
    }

    public String getArtist() {
        Track track = playList.getCurrentTrack();
        if (track == null) {
            return null;
        }
        // Only a null artist gets the "unknown" string; an empty one is returned as it is.
        return track.artist != null ? track.artist : getString(R.string.audio_player_artist_unknown);
    }

    public Bitmap getAlbumArt() {
        Track track = playList.getCurrentTrack();
        Bitmap art = track == null ? null : track.loadArtwork(this);
        // Without artwork, the default background bitmap is decoded from resources again on every
        // call.
        return art != null ? art : BitmapFactory.decodeResource(getResources(), R.drawable.music_player_default_bg);
    }

    public PlayList getPlaylist() {
        return playList.getCurrentPlaylist();
    }

    public void setQueue(List<Track> queue) {
        playList.setTracks(queue);
    }

    public void addPaths(List<String> paths) {
        playList.addPaths(paths);
    }

    public boolean setPlaylist(PlayList playlist) {
        return playList.setPlaylist(playlist);
    }

    /** Makes the track at the index the current one (playing it is up to the caller). */
    public boolean removeAt(int index) {
        // Returns false and changes nothing when the controller does not allow removal.
        if (!playList.canRemove()) {
            return false;
        }
        if (index < 0) {
            // A negative index first clears the current track before update receives the same
            // index.
            playList.clearCurrent();
        }
        playList.update(index);
        return true;
    }

    public int getIndex() {
        return playList.getIndex();
    }

    public int getNextIndex() {
        return playList.getNextIndex();
    }

    public int getPreviousIndex() {
        return playList.getPreviousIndex();
    }

    public int getOrder() {
        return playList.getOrder();
    }

    public Track getCurrentTrack() {
        return playList.getCurrentTrack();
    }

    public void setPlaybackMode(int mode) {
        playList.setPlaybackMode(mode);
        // Applies looping to the current player at once; otherwise play() applies it when the next
        // track starts.
        if (prepared) {
            player.setLooping(mode == 1);
        }
    }

    public int getPlaybackMode() {
        return playList.getPlaybackMode();
    }

    public void setPlayOrder(int order) {
        playList.setPlayOrder(order);
    }

    public int getPlayOrder() {
        return playList.getPlayOrder();
    }

    public void setPlayList(PlayListController playList) {
        this.playList = playList;
    }

    public PlayListController getPlayList() {
        return playList;
    }

    public void setCallback(PopAudioPlayer.PlayerCallback callback) {
        this.callback = callback;
    }

    /** Plays the current track from its start. */
    public boolean play() {
        Track track = playList.getCurrentTrack();
        if (track == null) {
            return false;
        }
        // The old player is released before a new one is made, so only one MediaPlayer exists at a
        // time.
        releasePlayer();
        int index = playList.getIndex();
        playList.select(index, true);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(track.path);
            // prepare() blocks the calling thread until the file is ready; any failure releases
            // the player, leaves the service stopped, reports the index to onError and returns
            // false.
            player.prepare();
        } catch (Exception e) {
            releasePlayer();
            if (callback != null) {
                callback.onError(index);
            }
            return false;
        }
        prepared = true;
        paused = false;
        // With looping set, MediaPlayer repeats the track and does not call onCompletion at its
        // end.
        player.setLooping(playList.getPlaybackMode() == 1);
        // Focus is requested before start so playback begins while the app holds focus.
        focusManager.requestFocus();
        player.start();
        refreshNotification();
        if (callback != null) {
            // onTrackChanged is sent before onStarted, both with the new index.
            callback.onTrackChanged(index);
            callback.onStarted(index);
        }
        return true;
    }

    public boolean playIndex(int index) {
        // An invalid index returns false and leaves the current index and playback unchanged.
        if (!playList.isValidIndex(index)) {
            return false;
        }
        playList.update(index);
        return play();
    }

    public boolean playOrResume() {
        if (isPaused()) {
            resume();
            return true;
        }
        return play();
    }

    public void pause() {
        pausePlayback(false);
    }

    /** Pauses; byFocusLoss keeps audio focus requests to the focus manager. */
    public void pausePlayback(boolean byFocusLoss) {
        // Does nothing while stopped or already paused.
        if (!prepared || paused) {
            return;
        }
        player.pause();
        paused = true;
        refreshNotification();
        if (callback != null) {
            callback.onPlayerPaused(playList.getIndex());
        }
    }

    public void resume() {
        if (!prepared || !paused) {
            return;
        }
        // Focus is requested again, as it may have been lost during the pause.
        focusManager.requestFocus();
        player.start();
        paused = false;
        refreshNotification();
        if (callback != null) {
            callback.onResumed(playList.getIndex());
        }
    }

    public void stop() {
        if (!prepared) {
            return;
        }
        // releasePlayer clears prepared first, so refreshNotification below hides a foreground
        // notification.
        releasePlayer();
        focusManager.abandonFocus();
        refreshNotification();
        if (callback != null) {
            callback.onStopped(playList.getIndex());
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            // Ignored while stopped.
            player.seekTo(position);
        }
    }

    public void setNotificationVisible(boolean visible) {
        notificationVisible = visible;
        refreshNotification();
    }

    public void showNotification() {
        // Checks only prepared; unlike refreshNotification it ignores notificationVisible.
        if (prepared) {
            notification.refresh();
        }
    }

    public void hideNotification() {
        notification.hide();
    }

    private void refreshNotification() {
        // Shown only when both visible and prepared; otherwise hidden, but only if the
        // notification is currently in the foreground.
        if (notificationVisible && prepared) {
            notification.refresh();
        } else if (notification.isForeground()) {
            notification.hide();
        }
    }

    public void release() {
        releasePlayer();
        // Guarded because release may run before onCreate has created the focus manager.
        if (focusManager != null) {
            focusManager.abandonFocus();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        paused = false;
    }

    /** The next track plays unless the list ended without repeat. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The callback gets the index of the track that just finished, before any move to the next
        // one.
        int index = playList.getIndex();
        if (callback != null) {
            callback.onCompleted(index);
        }
        if (playList.hasNext()) {
            playIndex(playList.getNextIndex());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        int index = playList.getIndex();
        // The player is released and the service left stopped; it does not move on to another
        // track.
        releasePlayer();
        if (callback != null) {
            callback.onError(index);
        }
        return true;
    }
}
