/*
 * Music page with a bottom player bar driven by MusicPlaybackController. initViews creates and
 * attaches the controller. onResume installs playbackListener, asks the controller to replay the
 * current state and starts a progress loop on a Handler that re-posts itself every 500 ms. onPause
 * and the listener's pause and stop events cancel that loop, and onDestroy releases the
 * controller. Button clicks go to the controller, and listener events update the bar's title,
 * artist, play state and progress.
 */
package com.ez.explorer.view.music;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.PlayerController;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;

import app.promo.FeedbackRateHelper;
import app.promo.PageContext;
import app.promo.Track;

public class MusicPlaybackView extends BasePage implements MusicPlayerView.OnPlayerViewListener {
    private MusicPlaybackController playbackController;
    private Handler handler;
    private MusicPlayerView playerView;

    public MusicPlaybackView(Activity context, PageContext pageContext, PageListener listener) {
        super(context, pageContext, listener);
        // The progress loop runs on this Handler, so it runs on the thread that built the page,
        // where the views can be touched.
        handler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_gridview_wrapper_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        playerView = (MusicPlayerView) findViewById(R.id.bottom_player_view);
        playerView.setOnPlayerViewListener(this);
        // One controller per page instance; it begins starting and binding the service right away.
        playbackController = new MusicPlaybackController();
        playbackController.attach(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackController != null) {
            // The listener is set before notifyPlaybackState so the replayed state reaches this
            // page.
            playbackController.setPlaybackListener(playbackListener);
            playbackController.notifyPlaybackState();
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playbackController != null) {
            playbackController.release();
        }

        FeedbackRateHelper.showExitMusicWindowRate(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playbackController != null) {
            // Only changes the notification: it stays shown while music plays, so playback stays
            // visible while the page is in the background.
            playbackController.togglePlayPause();
        }

        stopProgressUpdate();
    }


    @Override
    public void onPlayPauseClicked() {
        if (playbackController != null) {
            playbackController.togglePlayback();

            // The button state is read back from the player after the toggle rather than taken
            // from togglePlayback's return value.
            PlayerController playerController = playbackController.getPlayer();
            if (playerController != null) {
                playerView.setPlaying(playbackController.getPlayer().isActive() && !playbackController.getPlayer().isPaused());
            } else {
                playerView.setPlaying(false);
            }
        }
    }

    @Override
    public void onPreviousClicked() {
        if (playbackController != null) {
            playbackController.skipPrevious();
        }
    }

    @Override
    public void onNextClicked() {
        if (playbackController != null) {
            // The next button goes to togglePlaybackMode, which moves to the player's next index.
            playbackController.togglePlaybackMode();
        }
    }

    private MusicPlaybackController.PlaybackListener playbackListener = new MusicPlaybackController.PlaybackListener() {
        @Override
        public void onTrackSwitched(int index, int position) {
            if (playbackController.getPlayer() != null) {
                playerView.setProgress(position, playbackController.getPlayer().getDuration());
            }
        }

        @Override
        public void onPlayToggled(int index, boolean play) {
            if (playbackController.getPlayer() != null) {
                // The index is handed to removeAt, and play() is called only when the controller
                // asked for playback to start.
                playbackController.getPlayer().removeAt(index);
                if (play)
                    playbackController.getPlayer().play();
            }
        }

        @Override
        public void onPaused() {
            stopProgressUpdate();
        }

        @Override
        public void onStopped(int order) {
            stopProgressUpdate();
        }

        @Override
        public void onStarted(int index) {
            refreshTrackInfo();
            scheduleProgressUpdate();
        }

        @Override
        public void onTrackChanged(int order) {
            refreshTrackInfo();
        }

        @Override
        public void onPlayerPaused(int order) {
        }

        @Override
        public void onResumed(int order) {
            refreshTrackInfo();
        }

        @Override
        public void onCompleted(int order) {
            // Fills the ring completely when a track finishes.
            playerView.setProgress(100, 100);
        }

        @Override
        public void onError(int order) {
        }
    };


    private void scheduleProgressUpdate() {
        postProgressUpdate(500);
    }

    /**
     * Removes any pending run before posting, so only one progressUpdater is ever queued.
     */
    private void postProgressUpdate(int delay) {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, delay);
    }


    private void stopProgressUpdate() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Re-posts itself on every run, even with no player, until stopProgressUpdate cancels it.
     * Position is capped at duration (e.g. 61000 of 60000 ms shows 60000), an unknown duration
     * shows 0, and an inactive player shows 0 of 1000 with the button set to not playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playbackController.getPlayer() != null) {
                if (playbackController.getPlayer().isActive()) {
                    long totalDuration = playbackController.getPlayer().getDuration();
                    if (totalDuration <= 0) {
                        playerView.setProgress(0, totalDuration);
                    } else {
                        long position = playbackController.getPlayer().getPosition();
                        if (position > totalDuration) {
                            position = totalDuration;
                        }

                        playerView.setProgress(position, totalDuration);
                    }
                } else {
                    playerView.setProgress(0, 1000);
                    playerView.setPlaying(false);
                }
            } else {
                playerView.reset();
            }

            scheduleProgressUpdate();
        }
    };


    /**
     * Artist is used only when the track's metadata is already loaded; otherwise the bar shows an
     * empty artist and a background thread loads the metadata, then calls this method again on the
     * UI thread. A missing title falls back to PathUtils.context applied to the track path.
     */
    private void refreshTrackInfo() {
        if (context != null && playerView != null && playbackController != null && playbackController.getPlayer() != null) {
            playerView.setPlaying(this.playbackController.getPlayer().isActive() && !this.playbackController.getPlayer().isPaused());
            Track playingTrack = playbackController.getPlayer().getCurrentTrack();
            String title = playbackController.getPlayer().getTrackTitle();
            String playingTrackPath = "";
            String artist = null;
            if (playingTrack != null) {
                playingTrackPath = playingTrack.path;
                if (playingTrack.isMetadataLoaded()) { // 标签中已经提取到信息，可以立即使用
                    artist = playbackController.getPlayer().getArtist();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                playingTrack.loadMetadata(); // 从元数据中提取信息
                                if (playbackController.getPlayer() != null) {
                                    Track playerCurrentTrack = playbackController.getPlayer().getCurrentTrack();
                                    // The identity check drops metadata for a track that is no
                                    // longer current, so a slow load cannot overwrite a newer
                                    // track's info.
                                    if (playerCurrentTrack == playingTrack && playingTrack.isMetadataLoaded() && context != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshTrackInfo();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                playerView.reset();
            }
            if (TextUtils.isEmpty(title)) {
                title = PathUtils.context(playingTrackPath);
            }
            if (TextUtils.isEmpty(artist)) {
                artist = "";
            }

            playerView.setName(title);
            playerView.setAuthor(artist);
            playerView.setMusicPath(playingTrackPath);

        } else if (context != null && playerView != null) {
            playerView.reset();
        }
    }
}
