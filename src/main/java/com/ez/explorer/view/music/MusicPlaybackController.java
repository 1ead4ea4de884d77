/*
 * Connects a page to the background audio service: attach starts and binds AudioPlayerService, and
 * when the binding connects, a PlayerController wrapping the service is created, given the shared
 * playerListener callback, and loadPlaylist fills it from a pending queue, the player's existing
 * playlist or the last saved playlist and track. Player events are passed to one PlaybackListener
 * only while the controller is not detached. release sets detached, unbinds, unregisters the two
 * broadcast receivers and stops the player unless it is still playing. The receivers save the
 * position of a paused local track and later restore it through playTrackAt. For some AppInfo.oem
 * values the service is also unbound and rebound around pause, close and release.
 */
package com.ez.explorer.view.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.AudioPlayerService;
import com.ez.explorer.pop.app.PlayerController;
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.pop.view.AppInfo;

import app.promo.PlayList;
import app.promo.PlayListController;
import app.promo.PlaylistManager;
import app.promo.Track;

import java.util.Iterator;
import java.util.List;

public class MusicPlaybackController {
    private static final String TAG = "b";
    private Context context;
    private PlayerController player = null;
    /**
     * When non-null, loadPlaylist copies these paths into the current playlist instead of keeping
     * the player's playlist or restoring the saved one.
     */
    private List<String> queue = null;
    /**
     * Cleared on every service connection and then set in loadPlaylist from player.getTitle().
     */
    private String currentPath = null;
    private String[] pendingPaths = null;
    /**
     * Set as soon as bindService is requested, not when the connection arrives, so repeated calls
     * before connecting bind only once and each bind is matched by at most one unbind.
     */
    private boolean serviceBound = false;
    /**
     * Set by release; every listener notification checks it, so a released page gets no further
     * callbacks, and onServiceConnected uses it to tear down a player bound after release.
     */
    private boolean detached = false;
    private boolean stopped = false;
    /**
     * Holds player.isPaused() as read in pause(); release uses it on the OEM-specific path to
     * choose between rebinding and unbinding.
     */
    private boolean wasPlaying = false;
    /**
     * Together with savedIndex, -1 means nothing is saved; playbackStartReceiver fills both and
     * resumeReceiver consumes them and resets both to -1.
     */
    int savedPosition = -1;
    int savedIndex = -1;
    private PlaybackListener listener = null;
    /**
     * Stops startService from being called on every attach; detachPlayer clears it after stopping
     * and releasing the player, so the next attach starts the service again.
     */
    private boolean serviceStarted = false;
    /**
     * Replaced with the player's own list as soon as the service connects.
     */
    private PlayListController playQueue = new PlayListController();
    private Handler handler = new Handler();
    /**
     * playMode and repeatMode are copies of the player's play order and playback mode, refreshed
     * in loadPlaylist whenever a playlist is present.
     */
    private int playMode = 0;
    private int repeatMode = 0;
    /**
     * Single callback installed on the player; each event goes to listener only when one is set
     * and the controller is not detached, while onError and onClosed do extra work first.
     */
    private PopAudioPlayer.PlaybackCallback playerListener = new PopAudioPlayer.PlaybackCallback() {

        @Override
        public void onStopped(int index) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onStopped(index);
                }
            }
        }

        @Override
        public void onStarted(int tag) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onStarted(tag);
                }
            }
        }

        @Override
        public void onTrackChanged(int index) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onTrackChanged(index);
                }
            }
        }

        @Override
        public void onPlayerPaused(int index) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onPlayerPaused(index);
                }
            }
        }

        @Override
        public void onResumed(int index) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onResumed(index);
                }
            }
        }

        @Override
        public void onCompleted(int index) {
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onCompleted(index);
                }
            }
        }

        @Override
        public void onError(final int index) {
            // Waits one second, then reports only if the player is not looping, not active, and
            // has moved to another index. Example: an error at index 3 with getIndex() returning 4
            // after the wait calls listener.onError(3); if it still returns 3, nothing is
            // reported. An index of -1 means no current track, so the player is stopped instead.
            try {
                Thread.sleep(1000L);
            } catch (Exception ignored) {
            }
            final PlayerController current = player;
            if (current == null)
                return;
            if (current.isLooping())
                return;
            if (current.isActive())
                return;

            int i = current.getIndex();
            if (i == -1) {
                current.stop();
                return;
            }
            if (i != index) {
                if (MusicPlaybackController.this.listener != null) {
                    if (!MusicPlaybackController.this.detached) {
                        MusicPlaybackController.this.listener.onError(index);
                    }
                }
            }
        }

        @Override
        public void onClosed() {
            // For these OEM values the binding is dropped and player cleared when the player
            // closes, so a later notifyPlaybackState rebinds and gets a fresh controller.
            if ((AppInfo.oem.startsWith("Spreadtrum"))
                    || (AppInfo.oem.equalsIgnoreCase("Huawei"))) {
                unbindPlaybackService();
                player = null;
            }
            if (MusicPlaybackController.this.listener != null) {
                if (!MusicPlaybackController.this.detached) {
                    MusicPlaybackController.this.listener.onClosed();
                }
            }
        }
    };

    /**
     * Must be called before any other method, since binding, unbinding and the receivers all use
     * this context.
     */
    public void attach(Context context) {
        this.context = context;
        startPlaybackService();
    }


    private void startPlaybackService() {
        if (!serviceStarted) {
            // Starting the service before binding keeps it running after this page unbinds; a bind
            // with BIND_AUTO_CREATE alone would end the service along with the last binding.
            ContextWrapper contextWrapper = new ContextWrapper(context);
            Intent intent = new Intent(contextWrapper, AudioPlayerService.class);
            contextWrapper.startService(intent);
            serviceStarted = true;
        }
        bindPlaybackService();
    }


    /**
     * Puts the callback back on the player (detachPlayer may have cleared it) and replays the
     * current state to the listener: paused gives onPlayerPaused, looping gives onTrackChanged,
     * otherwise onResumed. An inactive but paused player has removeAt called with its order,
     * followed by onTrackChanged. With no player on the OEM-specific path it rebinds, and the
     * connection then runs loadPlaylist.
     */
    public void notifyPlaybackState() {
        if (player != null) {
            player.setCallback(playerListener);
            if (player.isActive()) {
                int i = player.getOrder();
                if (player.isPaused()) {
                    if (listener != null) {
                        if (!detached) {
                            listener.onPlayerPaused(i);
                        }
                    }
                } else if (player.isLooping()) {
                    if (listener != null) {
                        if (!detached) {
                            listener.onTrackChanged(i);
                        }
                    }
                } else if ((listener != null) && (!detached)) {
                    listener.onResumed(i);
                }

            } else if (player.isPaused()) {
                int i = player.getOrder();
                player.removeAt(i);
                if ((listener != null) && (!detached)) {
                    listener.onTrackChanged(i);
                }
            }

        } else if ((AppInfo.oem.startsWith("Spreadtrum"))
                || (AppInfo.oem.equalsIgnoreCase("Huawei"))) {
            bindPlaybackService();
        }
    }

    /**
     * Changes only notification visibility, not playback: it stays visible while the player is
     * active and not paused, and is hidden otherwise.
     */
    public void togglePlayPause() {
        if ((this.player != null) && (this.player.isActive()) && (!this.player.isPaused())) {
            this.player.setNotificationVisible(true);
        } else if (this.player != null) {
            this.player.hideNotification();
            this.player.setNotificationVisible(false);
        }
    }

    protected void pause() {
        if (this.player != null) {
            // Stores the paused flag before deciding whether to show the notification; the
            // notification is shown only for an active, unpaused player.
            this.wasPlaying = this.player.isPaused();
            if ((this.player.isActive()) && (!this.wasPlaying)) {
                this.player.showNotification();
            }

        }

        if ((AppInfo.oem.startsWith("Spreadtrum")) || (AppInfo.oem.equalsIgnoreCase("Huawei"))) {
            unbindPlaybackService();
        }
        if ((this.listener != null) && (!this.detached)) {
            this.listener.onPaused();
        }
    }

    /**
     * Clears the callback first so no events arrive during teardown. A playing or looping player
     * is left running with its notification visible; otherwise it is stopped and released, and
     * serviceStarted is reset so the next attach starts the service again.
     */
    private void detachPlayer(PlayerController controller) {
        if (controller == null) {
            return;
        }
        controller.setCallback(null);
        if (((controller.isActive()) && (!controller.isPaused())) || (controller.isLooping())) {
            controller.setNotificationVisible(true);
            return;
        }
        controller.hideNotification();
        controller.setNotificationVisible(false);
        controller.stop();
        controller.release();
        this.serviceStarted = false;
    }

    protected void release() {
        // Set before pause() so that pause's onPaused notification, and any callback during
        // teardown, is suppressed.
        detached = true;
        togglePlayPause();
        pause();
        if (player != null) {
            unbindPlaybackService();
        } else if ((AppInfo.oem.startsWith("Spreadtrum")) || (AppInfo.oem.equalsIgnoreCase("Huawei"))) {
            // With no player on the OEM-specific path, a single rebind lets onServiceConnected see
            // detached and stop and release the service's player.
            if (wasPlaying) {
                wasPlaying = false;
                bindPlaybackService();
            } else {
                unbindPlaybackService();
            }
        } else {
            unbindPlaybackService();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so any failure here is ignored and teardown carries on.
        try {
            if (!AppInfo.oem.equalsIgnoreCase("Market")) {
                this.context.unregisterReceiver(this.playbackStartReceiver);
                this.context.unregisterReceiver(this.resumeReceiver);
            }
        } catch (Exception ignored) {
        }
        // The player reference is still held after unbinding, so detachPlayer can decide whether
        // to stop it.
        if (player != null) {
            detachPlayer(player);
        }
    }

    public void skipPrevious() {
        if (this.player == null) {
            return;
        }
        if (this.player.getPlaylist() == null) {
            return;
        }
        // Looping counts as playing; a paused or stopped player always moves to the previous
        // track, whatever its position.
        boolean playing = ((this.player.isActive()) && (!this.player.isPaused())) || (this.player.isLooping());
        boolean restarted = false;
        // Past five seconds the current track restarts instead of switching
        if (playing && (this.player.getPosition() > 5000L)) {
            this.seekToStart();
            restarted = true;
        }
        if (!restarted) {
            // Example: playing at 7000 ms restarts the track above; at 3000 ms, or while paused,
            // the previous index is taken here, the player is stopped and the listener is asked to
            // switch to it, playing only if it was playing before.
            int i = this.player.getPreviousIndex();
            this.player.stop();
            if (this.listener != null && (!this.detached)) {
                this.listener.onPlayToggled(i, playing);
            }
        }
    }


    /**
     * Assumes player is non-null; its caller, skipPrevious, checks this before calling.
     */
    public void seekToStart() {
        this.player.seekTo(0L);
    }


    /**
     * Returns false when there is no player or no playlist; otherwise it pauses a playing track,
     * resumes a paused one or starts playback, and returns true.
     */
    public boolean togglePlayback() {
        boolean state = true;
        if (this.player == null) {
            return false;
        }
        if (this.player.getPlaylist() == null) {
            state = false;
        } else if ((this.player.isActive()) && (!this.player.isPaused())) {
            this.player.pause();
        } else if (this.player.isPaused()) {
            this.player.resume();
        } else {
            this.player.playOrResume();
        }

        return state;
    }

    /**
     * Moves to the next track: reads the next index, stops, and asks the listener to switch to it,
     * playing unless the player was paused. Example: paused on one track gives onPlayToggled(next,
     * false).
     */
    public void togglePlaybackMode() {
        if (this.player == null) {
            return;
        }

        int i = this.player.getNextIndex();
        boolean success = this.player.isPaused();
        this.player.stop();
        if ((this.listener != null) && (!this.detached)) {
            this.listener.onPlayToggled(i, !success);
        }
    }

    private void bindPlaybackService() {
        if (!serviceBound) {
            context.bindService(new Intent(context, AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    private void unbindPlaybackService() {
        // The flag is cleared before calling unbindService, and IllegalArgumentException from a
        // connection that is not bound is ignored, so a repeated call does nothing.
        if (this.serviceBound) {
            this.serviceBound = false;
            try {
                this.context.unbindService(this.serviceConnection);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Runs on every service connection and needs a non-null player. It takes the playlist from
     * queue, from the player, or from the saved settings, then reports the player's state to the
     * listener.
     */
    private void loadPlaylist() {
        if (queue != null) {
            this.player.stop();
            PlayList playlist = PlaylistManager.getInstance().getCurrentPlaylist();
            // A playlist with id -1 is emptied and reused; any other current playlist is reset to
            // null in the manager and fetched again before the queued paths are added.
            if (playlist.id == -1L) {
                playlist.clear();
            } else {
                PlaylistManager.getInstance().setCurrentPlaylist(null);
                playlist = PlaylistManager.getInstance().getCurrentPlaylist();
            }
            for (int i = 0; i < this.queue.size(); ++i) {
                playlist.addTrack(this.queue.get(i));
            }
            this.player.setPlaylist(playlist);
            this.repeatMode = this.player.getPlaybackMode();
            this.playMode = this.player.getPlayOrder();
            int j = this.player.getIndex();
            if (this.listener != null && (!this.detached)) {
                this.listener.onPlayToggled(j, true);
            }

        } else if (this.player.getPlaylist() != null) {
            this.repeatMode = this.player.getPlaybackMode();
            this.playMode = this.player.getPlayOrder();
        } else {
            this.restoreLastTrack();
        }
        this.currentPath = this.player.getTitle();
        if (this.player.isActive()) {
            int j = this.player.getOrder();
            if (this.player.isPaused()) {
                if (this.listener != null && (!this.detached)) {
                    this.listener.onPlayerPaused(j);
                    this.listener.onTrackChanged(j);
                }

            } else if (this.player.isLooping()) {
                if (this.listener != null && (!this.detached)) {
                    this.listener.onTrackChanged(j);
                }

            } else if (this.listener != null && (!this.detached)) {
                this.listener.onTrackChanged(j);
                this.listener.onStarted(j);
            }

        } else if ((this.player.getPlaylist() != null) && (!this.player.getPlaylist().getTracks().isEmpty())) {
            int j = this.player.getOrder();
            if (j == -1) {
                j = 0;
            }

            if (this.listener != null && (!this.detached)) {
                this.listener.onPlayerPaused(j);
                this.listener.onTrackChanged(j);
            }
        }
    }

    /**
     * Looks up the playlist whose path equals the saved path, falls back to the default playlist,
     * hands it to the player, then finds the saved track's position in it, or 0 if none matches.
     * Example: a saved track that is third in the list gives onPlayToggled(2, false). Any
     * exception, such as a missing default playlist, is printed and the rest is skipped.
     */
    public void restoreLastTrack() {
        try {
            AppSettings2 settings = AppSettings2.getInstance();
            PlaylistManager playlistManager = PlaylistManager.getInstance();
            String playlistPath = settings.getLastPlaylistPath();
            PlayList targetPlaylist = null;

            if (!TextUtils.isEmpty(playlistPath)) {
                List allPlaylists = playlistManager.getPlaylists();
                if (allPlaylists != null) {
                    Iterator iterator = allPlaylists.iterator();
                    while (iterator.hasNext()) {
                        PlayList playlist = (PlayList) iterator.next();
                        if (playlist.getPath().equals(playlistPath)) {
                            targetPlaylist = playlist;
                            break;
                        }
                    }
                }
            }
            if (targetPlaylist == null) {
                targetPlaylist = playlistManager.getDefaultPlaylist();
            }

            if (this.player != null) {
                this.player.setPlaylist(targetPlaylist);
            }

            int trackIndex = 0;
            String lastMusicPath = settings.getLastMusicPath();
            if (!TextUtils.isEmpty(lastMusicPath)) {
                Iterator<Track> trackIterator = targetPlaylist.getTracks().iterator();
                int index = 0;
                while (trackIterator.hasNext()) {
                    if (trackIterator.next().path.equals(lastMusicPath)) {
                        trackIndex = index;
                        break;
                    }
                    index++;
                }
            }

            if ((this.listener != null) && (!this.detached)) {
                this.listener.onPlayToggled(trackIndex, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayerController getPlayer() {
        return this.player;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the index, seeks to the position and pauses on a separate thread, so the track is
     * restored paused at the saved spot; the listener is notified right away, without waiting for
     * that thread.
     */
    private void playTrackAt(final int index, final int position) {
        if (this.player != null) {
            new Thread() {
                public void run() {
                    try {
                        player.playIndex(index);
                        player.seekTo(position);
                        player.pause();
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }

        if (this.listener != null && (!this.detached)) {
            this.listener.onTrackSwitched(index, position);
        }
    }

    private final BroadcastReceiver playbackStartReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppInfo.oem.equalsIgnoreCase("Market")) {
                    return;
                }
                if (player == null) {
                    return;
                }
                if (!player.isActive()) {
                    return;
                }
                if (!player.isPaused()) {
                    return;
                }

                boolean hasPlaylist = false;
                PlayList playlist = player.getPlaylist();
                if (playlist != null) {
                    // The size check keeps get within range for the current order before the track
                    // path is read.
                    if (playlist.getTracks().size() > player.getOrder()) {
                        String playingPath = ((Track) playlist.getTracks().get(player.getOrder())).path;
                        if (playingPath != null) {
                            if ((playingPath.startsWith("/")) || (playingPath.startsWith("file:///"))) {
                                hasPlaylist = true;
                            }
                        }
                    }
                }
                if (hasPlaylist) {
                    savedPosition = ((int) player.getPosition());
                    savedIndex = player.getOrder();
                    player.hideNotification();
                    player.stop();
                }
            } catch (Exception ignored) {
            }
        }
    };

    private final BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppInfo.oem.equalsIgnoreCase("Market")) {
                    return;
                }
                // Restores only when both saved values are set and a player exists; the values are
                // cleared afterwards in every case, so each save is used at most once.
                if ((savedIndex != -1) && (savedPosition != -1) && (player != null)) {
                    playTrackAt(savedIndex, savedPosition);
                }
                savedIndex = -1;
                savedPosition = -1;
            } catch (Exception ignored) {
            }
        }
    };


    /**
     * Each connection wraps the service in a new ServicePlayerController with its notification
     * hidden. If release already ran on the OEM-specific path, the player is stopped, released and
     * unbound at once; otherwise the callback is installed and loadPlaylist fills the player.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AudioPlayerService service = ((AudioPlayerService.LocalBinder) binder).getService();
            if (service == null) {
                return;
            }
            MusicPlaybackController.this.player = new PlayerController.ServicePlayerController(service);
            MusicPlaybackController.this.player.setNotificationVisible(false);
            MusicPlaybackController.this.playQueue = MusicPlaybackController.this.player.getPlayList();
            if ((MusicPlaybackController.this.detached)
                    && ((AppInfo.oem.startsWith("Spreadtrum")) || (AppInfo.oem.equalsIgnoreCase("Huawei")))) {
                MusicPlaybackController.this.player.setCallback(null);
                MusicPlaybackController.this.player.hideNotification();
                MusicPlaybackController.this.player.stop();
                MusicPlaybackController.this.player.release();

                MusicPlaybackController.this.unbindPlaybackService();
                return;
            }
            MusicPlaybackController.this.player.setCallback(MusicPlaybackController.this.playerListener);

            currentPath = null;
            loadPlaylist();
        }

        // Clears player so the public methods do nothing until a later bind connects again.
        public void onServiceDisconnected(ComponentName name) {
            MusicPlaybackController.this.player = null;
        }
    };

    /**
     * Extends the player callback with page-level events; onClosed is given an empty default, so
     * subclasses must implement only the remaining methods.
     */
    public static abstract class PlaybackListener implements PopAudioPlayer.PlaybackCallback {
        public abstract void onPaused();

        @Override
        public void onClosed() {
        }

        public abstract void onTrackSwitched(int index, int position);

        /**
         * Asks the page to switch to index; play says whether playback should start after
         * switching.
         */
        public abstract void onPlayToggled(int index, boolean play);
    }
}
