/*
 * Builds the bottom toolbar shown while audio plays and wires its repeat, shuffle, web search,
 * add-to-playlist and playlist buttons straight to the hosting PopAudioPlayer. The constructor
 * lets the BottomMenu base set up first, then inflates the layout, hands it to setContentView and
 * attaches click handlers that pass every action to the player. The player's state comes back
 * through setShuffleState and setRepeatMode, which only recolor the shuffle and repeat icons.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;

public class AudioPlayingBottomMenu extends BottomMenu {

    private ImageView btn_playlist_add, btn_playlist;
    private View btn_playlist_add_container, playlist_container, shuffle_container, relative_search_container;
    private ImageView shuffle_playback,repeat_playback;
    private View btnplay_loop;
    private ImageView imageview_search;
    /**
     * The same object as context, cast once so click handlers can call player methods directly.
     */
    private PopAudioPlayer audioPlayer;

    private Handler handler;
    private Drawable searchDrawable;
    private Drawable playlistAddDrawable;
    private Drawable playlistDrawable;


    public AudioPlayingBottomMenu(Context context, boolean overlay) {
        super(context, overlay);
        initViews();
    }

    /**
     * Runs after the base constructor because it reads context; any other Context type fails at
     * once with IllegalStateException.
     */
    private void initViews() {
        if (!(context instanceof PopAudioPlayer))
            throw new IllegalStateException("BottomMenu_AudioPlaying is used for PopAudioPlayer only!");

        audioPlayer = (PopAudioPlayer) context;
        handler = new Handler();

        View parent = ThemedLayoutInflater.wrap(context).inflate(R.layout.audio_playing_toolbar_bottom, null);
        setContentView(parent);

        // Search and playlist icons get a fixed white tint once here; only the shuffle and repeat
        // icons are recolored later by state.
        this.searchDrawable = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_web_search, R.color.white);
        this.playlistAddDrawable = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_playlist_add, R.color.white);
        this.playlistDrawable = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_playlist, R.color.white);

        // Listeners go on the container views rather than the inner icons, so the whole cell is
        // the touch target.
        btnplay_loop = (View) parent.findViewById(R.id.repeat_container);
        repeat_playback = btnplay_loop.findViewById(R.id.tool_repeat);
        btnplay_loop.setOnClickListener(view -> audioPlayer.toggleRepeatMode());

        shuffle_container = parent.findViewById(R.id.shuffle_container);
        shuffle_playback = shuffle_container.findViewById(R.id.tool_shuffle);
        shuffle_container.setOnClickListener(view -> {
            if (audioPlayer != null)
                audioPlayer.toggleShuffleMode();
        });

        relative_search_container = parent.findViewById(R.id.search_container);
        imageview_search = relative_search_container.findViewById(R.id.btn_search);
        imageview_search.setImageDrawable(searchDrawable);
        relative_search_container.setOnClickListener(view -> audioPlayer.searchOnWeb(audioPlayer.getCurrentItem()));


        btn_playlist_add_container = parent.findViewById(R.id.playlist_add);
        btn_playlist_add = btn_playlist_add_container.findViewById(R.id.btn_playlist_add);
        btn_playlist_add.setImageDrawable(playlistAddDrawable);
        btn_playlist_add_container.setOnClickListener(view -> audioPlayer.addToPlaylist());

        playlist_container = parent.findViewById(R.id.ll_playlist);
        btn_playlist = playlist_container.findViewById(R.id.btn_playlist);
        btn_playlist.setImageDrawable(playlistDrawable);
        playlist_container.setOnClickListener(view -> audioPlayer.showPlaylist(1));
    }

    /**
     * A state of 1 shows the icon in the progress color to mark shuffle as on; any other value
     * shows it in plain white.
     */
    public void setShuffleState(int state) {

        if (state == 1) {
            tintIcon(shuffle_playback, R.drawable.toolbar_randomplay, R.color.music_play_progress_color);
        } else {
            tintIcon(shuffle_playback, R.drawable.toolbar_randomplay, R.color.white);
        }
    }

    /**
     * Mode 1 shows the single-cycle icon and mode 2 the loop icon, both in the progress color; any
     * other value, such as 0, shows the loop icon in white.
     */
    public void setRepeatMode(int mode) {
        if (mode == 1) {
            tintIcon(repeat_playback, R.drawable.toolbar_singlecycle, R.color.music_play_progress_color);
        } else if (mode == 2) {
            tintIcon(repeat_playback, R.drawable.toolbar_loop, R.color.music_play_progress_color);
        } else {
            tintIcon(repeat_playback, R.drawable.toolbar_loop, R.color.white);

        }
    }

    /**
     * Asks ThemeManager for the drawable tinted with the given color resource and sets it on the
     * view.
     */
    private void tintIcon(ImageView imageView, int r, int color) {
        imageView.setImageDrawable(ThemeManager.getInstance()
                .getTintedDrawable(r, color));
    }
}
