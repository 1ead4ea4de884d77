/*
 * Gives the audio UI one player API that works whether sound plays on the device or on a Cast
 * receiver. ServicePlayerController forwards each call to an AudioPlayerService.
 * CastPlayerController splits the work in two. A PlayListController holds the queue, index, order
 * and modes, while ChromeCastManager loads, plays, pauses and seeks remote media and reports
 * position, duration and state. Callers pick a subclass and then use the shared methods; the cast
 * subclass keeps a callback only to report an emptied queue.
 */
package com.ez.explorer.pop.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.chromecast.ChromeCastManager;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.notification.PlaybackNotification;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;

import app.promo.PlayList;
import app.promo.PlayListController;
import app.promo.Track;

import java.util.List;

public abstract class PlayerController {
    public abstract long getPosition();

    public abstract boolean isLooping();
    public abstract boolean isActive();
    public abstract String getTitle();
    /**
     * getPlaylist returns the current PlayList data, while getPlayList at the end returns the
     * controller that manages it.
     */
    public abstract PlayList getPlaylist();
    public abstract void setQueue(final List<Track> queue);
    public abstract int getIndex();
    public abstract int getNextIndex();
    public abstract boolean isPaused();
    public abstract int getPreviousIndex();
    public abstract int getOrder();
    public abstract long getDuration();

    public abstract void hideNotification();
    public abstract void showNotification();

    public abstract boolean play();
    public abstract boolean playIndex(int index);
    public abstract void resume();
    public abstract void stop();
    public abstract void seekTo(long longValue);
    public abstract void setCallback(PopAudioPlayer.PlayerCallback callback);
    public abstract void setNotificationVisible(boolean visibility);
    public abstract boolean setPlaylist(PlayList playlist);
    public abstract Track getCurrentTrack();
    public abstract String getTrackTitle();
    public abstract String getArtist();
    public abstract void setPlaybackMode(int mode);
    public abstract int getPlayOrder();
    public abstract void setPlayOrder(int order);
    public abstract int getPlaybackMode();
    public abstract void pause();
    public abstract boolean playOrResume();
    public abstract Bitmap getAlbumArt();
    public abstract boolean removeAt(int index);
    public abstract void addPaths(final List<String> paths);
    public abstract void release();
    public abstract PlayListController getPlayList();

    /**
     * Holds no state beyond the service reference. Every method is a direct delegation, so
     * behaviour and threading follow AudioPlayerService.
     */
    public static class ServicePlayerController extends PlayerController {
        private AudioPlayerService service = null;

        public ServicePlayerController(AudioPlayerService service) {
            this.service = service;
        }

        @Override
        public long getPosition() { return service.getPosition(); }
        @Override
        public boolean isLooping() { return service.isLooping(); }
        @Override
        public boolean isActive() { return service.isActive(); }
        @Override
        public String getTitle() { return service.getTitle(); }
        @Override
        public PlayList getPlaylist() { return service.getPlaylist(); }

        @Override
        public void setQueue(List<Track> queue) { service.setQueue(queue); }

        @Override
        public int getIndex() { return service.getIndex(); }
        @Override
        public int getNextIndex() { return service.getNextIndex(); }
        @Override
        public boolean isPaused() { return service.isPaused(); }
        @Override
        public int getPreviousIndex() { return service.getPreviousIndex(); }
        @Override
        public int getOrder() { return service.getOrder(); }
        @Override
        public long getDuration() { return service.getDuration(); }

        @Override
        public void hideNotification() { service.hideNotification(); }

        @Override
        public void showNotification() { service.showNotification(); }
        @Override
        public boolean play() { return service.play(); }
        @Override
        public boolean playIndex(int index) { return service.playIndex(index); }
        @Override
        public void resume() { service.resume(); }
        @Override
        public void stop() { service.stop(); }

        /**
         * The position is narrowed to int before it reaches the service.
         */
        @Override
        public void seekTo(long longValue) { service.seekTo((int)longValue); }
        @Override
        public void setCallback(PopAudioPlayer.PlayerCallback callback) { service.setCallback(callback); }

        @Override
        public void setNotificationVisible(boolean visibility) { service.setNotificationVisible(visibility); }
        @Override
        public boolean setPlaylist(PlayList playlist) { return service.setPlaylist(playlist); }

        @Override
        public Track getCurrentTrack() { return service.getCurrentTrack(); }

        @Override
        public String getTrackTitle() { return service.getTrackTitle(); }

        @Override
        public String getArtist() { return service.getArtist(); }

        @Override
        public void setPlaybackMode(int position) { service.setPlaybackMode(position); }

        @Override
        public int getPlayOrder() { return service.getPlayOrder(); }

        @Override
        public void setPlayOrder(int order) { service.setPlayOrder(order); }

        @Override
        public int getPlaybackMode() { return service.getPlaybackMode(); }

        @Override
        public void pause() { service.pause(); }

        @Override
        public boolean playOrResume() { return service.playOrResume(); }

        @Override
        public Bitmap getAlbumArt() { return service.getAlbumArt(); }

        @Override
        public boolean removeAt(int i) { return service.removeAt(i); }

        @Override
        public void addPaths(List<String> paths) { service.addPaths(paths); }

        @Override
        public void release() {
            service.release();
        }

        /**
         * Not part of the abstract API, so callers need the concrete type to swap the service's
         * playlist controller.
         */
        public void setPlayList(PlayListController playList) {
            this.service.setPlayList(playList);
        }

        @Override
        public PlayListController getPlayList() { return service.getPlayList(); }
    }

    /**
     * Reads playback state from ChromeCastManager on each call rather than caching it, so values
     * follow the remote player. Only the playlist controller, the callback and the notification
     * flag are stored here.
     */
    public static class CastPlayerController extends PlayerController {
        protected ChromeCastManager castManager;
        protected PlayListController playList;
        protected PopAudioPlayer.PlayerCallback callback = null;
        protected boolean notificationVisible = false;

        public CastPlayerController() {
            castManager = ChromeCastManager.getInstance();
            // Starts with whatever controller the cast manager holds at construction time.
            // setPlayList can replace it later, and getPlayList then returns the replacement.
            playList = castManager.getCurrentPlayListController();
        }

        public void setPlayList(PlayListController playList) {
            this.playList = playList;
        }

        @Override
        public long getPosition() {
            return castManager.getMediaStreamPosition();
        }

        @Override
        public boolean isLooping() {
            // Looping is never reported for cast playback.
            return false;
        }

        // player states 0 and 1 mean no media is loaded
        @Override
        public boolean isActive() {
            return !(castManager.getMediaPlayerState() == 1 ||
                    castManager.getMediaPlayerState() == 0);
        }

        @Override
        public boolean isPaused() {
            // Only state 3 counts as paused; any other state reads as not paused.
            return castManager.getMediaPlayerState() == 3;
        }

        @Override
        public String getTitle() {
            // The title is the playlist's own name if it has one, otherwise its string resource
            // when the id is not -1. A missing current playlist raises NullPointerException, which
            // becomes a null title.
            try {
                String name = playList.getCurrentPlaylist().getName();
                if (name == null) {
                    int id = playList.getCurrentPlaylist().getNameResId();
                    if (id != -1) {
                        name = FileExplorerApplication.getInstance().getString(id);
                    }
                }

                return name;
            } catch (NullPointerException e) {
                return null;
            }
        }

        @Override
        public PlayList getPlaylist() { return playList.getCurrentPlaylist(); }

        @Override
        public void setQueue(List<Track> queue) { playList.setTracks(queue); }

        @Override
        public int getIndex() { return playList.getIndex(); }
        @Override
        public int getNextIndex() { return playList.getNextIndex(); }
        @Override
        public int getPreviousIndex() { return playList.getPreviousIndex(); }
        @Override
        public int getOrder() { return playList.getOrder(); }
        @Override
        public long getDuration() { return castManager.getMediaStreamDuration(); }

        @Override
        public void hideNotification() {
            PlaybackNotification.getInstance().hide();
        }

        @Override
        public void showNotification() {
            PlaybackNotification.getInstance().show();
        }

        @Override
        public boolean play() {
            String path = playList.getCurrentTrack().path;

            // In state 3 the remote media is already loaded and paused, so it is resumed. In any
            // other state the current track is loaded again from its path.
            if (castManager.getMediaPlayerState() != 3) {
                castManager.loadMedia(path, PathUtils.getName(path, true),
                        PathUtils.getFileName(path), AudioUtils.getMimeType(PathUtils.getFileName(path)), playList);
            }
            else {
                castManager.mediaPlay();
            }

            return true;
        }

        @Override
        public boolean playIndex(int position) {
            // An invalid index returns false before the selection changes.
            if (!playList.isValidIndex(position)) return false;

            // Selecting and updating first makes getCurrentTrack below return the track at this
            // index.
            playList.select(position, true);
            playList.update(position);

            String path = playList.getCurrentTrack().path;

            castManager.loadMedia(path, PathUtils.getName(path, true),
                    PathUtils.getFileName(path), AudioUtils.getMimeType(PathUtils.getFileName(path)), playList);
            return true;
        }

        @Override
        public void resume() {
            castManager.mediaPlay();
        }

        @Override
        public void stop() {
        }

        @Override
        public void seekTo(long longValue) {
            castManager.mediaSeek(longValue);
        }

        @Override
        public void setCallback(PopAudioPlayer.PlayerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setNotificationVisible(boolean visibility) {
            // The flag is stored first, and showing or hiding then goes straight to
            // PlaybackNotification.
            this.notificationVisible = visibility;

            if (!this.notificationVisible) {
                this.hideNotification();
            }
            else {
                this.showNotification();
            }
        }

        @Override
        public boolean setPlaylist(PlayList playlist) {
            return playList.setPlaylist(playlist);
        }

        @Override
        public Track getCurrentTrack() { return playList.getCurrentTrack(); }

        @Override
        public String getTrackTitle() {
            // Both checks run before getCurrentTrack, so a missing playlist or an empty queue
            // gives null instead of reading a track.
            if (getPlaylist() == null) return null;
            if (playList.getTrackCount() == 0) return null;

            String title = playList.getCurrentTrack().title;
            // A track whose title is null or "" falls back to PathUtils.getFileName of its path.
            if (title == null || "".equals(title)) {
                title = PathUtils.getFileName(playList.getCurrentTrack().path);
            }

            return title;
        }

        @Override
        public String getArtist() {
            if (getPlaylist() == null) return null;
            if (playList.getTrackCount() == 0) return null;

            String artist = playList.getCurrentTrack().artist;
            // Unlike the title, an empty artist string is kept; only null is replaced by the
            // unknown-artist text.
            if (artist == null) {
                artist = FileExplorerApplication.getInstance().getString(R.string.audio_player_artist_unknown);
            }

            return artist;
        }

        @Override
        public void setPlaybackMode(int position) {
            playList.setPlaybackMode(position);
        }

        @Override
        public int getPlayOrder() {
            return playList.getPlayOrder();
        }

        @Override
        public void setPlayOrder(int order) {
            playList.setPlayOrder(order);
        }

        @Override
        public int getPlaybackMode() {
            return playList.getPlaybackMode();
        }

        @Override
        public void pause() {
            castManager.mediaPause();
        }

        @Override
        public boolean playOrResume() {
            // Because play resumes when the state is 3, this one call covers both starting and
            // resuming.
            return this.play();
        }

        /**
         * Returns null when there is no playlist or no track, which lets getAlbumArt substitute
         * the default image.
         */
        public Bitmap getCurrentBitmap() {
            if (getPlaylist() == null) {
                return null;
            }

            if (playList.getTrackCount() == 0) {
                return null;
            }

            return playList.getCurrentTrack().loadArtwork(FileExplorerApplication.getInstance());
        }

        @Override
        public Bitmap getAlbumArt() {
            Bitmap art = this.getCurrentBitmap();

            if (art == null) {
                // The default image is decoded from resources again on each call for a track
                // without artwork.
                art = BitmapFactory.decodeResource(FileExplorerApplication.getInstance().getResources(), R.drawable.music_player_default_bg);
            }

            return art;
        }

        @Override
        public boolean removeAt(int position) {
            // When the controller refuses removal, nothing changes and false is returned.
            if (!getPlayList().canRemove()) {
                return false;
            }

            // A negative position first clears the current track, and update is then called with
            // that same negative value.
            if (position < 0) {
                getPlayList().clearCurrent();
            }

            getPlayList().update(position);

            // If the queue is now empty, the callback, when one is set, receives onStopped(-1).
            // The method returns true whether or not the queue became empty.
            if (getPlayList().getTrackCount() == 0) {
                if (this.callback != null) {
                    this.callback.onStopped(-1);
                }
                return true;
            }

            return true;
        }

        @Override
        public void addPaths(List<String> paths) {
            playList.addPaths(paths);
        }

        @Override
        public void release() {
        }

        @Override
        public PlayListController getPlayList() {
            return this.playList;
        }
    }
}
