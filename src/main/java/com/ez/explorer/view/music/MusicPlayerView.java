/*
 * A horizontal bar that inflates music_player_view into itself and sends its three buttons to
 * listener callbacks. The setters push track state into the child views. reset runs at the end of
 * the constructor and puts every child into the idle state. The current track's path is kept as
 * the view's tag.
 */
package com.ez.explorer.view.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

/**
 * The music bar: the progress ring round the cover, the track's name and artist, previous,
 * play/pause and next.
 */
public class MusicPlayerView extends LinearLayout {
    public interface OnPlayerViewListener {
        void onPlayPauseClicked();

        void onPreviousClicked();

        void onNextClicked();
    }

    private final MusicProgressView progressView;
    private final TextView nameView;
    private final TextView authorView;
    private final ImageView playView;
    /**
     * May be null; every click checks it, so taps before a listener is set do nothing.
     */
    private OnPlayerViewListener listener;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.music_player_view, this);
        progressView = findViewById(R.id.music_player_progress);
        nameView = findViewById(R.id.music_player_name);
        authorView = findViewById(R.id.music_player_author);
        playView = findViewById(R.id.music_player_play);
        playView.setOnClickListener(v -> {
            if (listener != null) listener.onPlayPauseClicked();
        });
        findViewById(R.id.music_player_previous).setOnClickListener(v -> {
            if (listener != null) listener.onPreviousClicked();
        });
        findViewById(R.id.music_player_next).setOnClickListener(v -> {
            if (listener != null) listener.onNextClicked();
        });
        // Runs after all view fields are assigned, because reset writes to each of them.
        reset();
    }

    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        this.listener = listener;
    }

    /** Playing shows the pause button. */
    public void setPlaying(boolean playing) {
        playView.setImageResource(playing ? R.drawable.app_audio_notification_pause : R.drawable.app_audio_notification_play);
        // The selected state follows the playing state, together with the icon.
        playView.setSelected(playing);
    }

    public void setProgress(long position, long duration) {
        progressView.setProgress(position, duration);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }

    public void setMusicPath(String path) {
        // The path is stored as the view's tag; reset sets it back to null.
        setTag(path);
    }

    /** Nothing playing: no name, empty ring, the play button. */
    public void reset() {
        setName(getContext().getString(R.string.music_player_idle));
        setAuthor("");
        // Position 0 of a duration of 1, not 0.
        setProgress(0, 1);
        setPlaying(false);
        setTag(null);
    }
}
