/*
 * Shows one audio player screen backed by AudioPlayerService, which is both started and bound.
 * onCreate builds the queue from the opened file's folder and holds it in pendingQueue. When the
 * binding connects, the queue is handed to a ServicePlayerController and played from the opened
 * file's index. Service events return through callback, which redraws the title, artist and play
 * button. The public methods work on the same player, and those that use it do nothing while it is
 * null (unbound).
 */
package com.ez.explorer.pop.app;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.adapter.CategoryAdapter;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.InputDialog;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.AudioPlayerPopup;
import app.promo.AudioPlayingBottomMenu;
import app.promo.PlayList;
import app.promo.PlaylistManager;
import app.promo.Track;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio player screen: plays the opened audio file through AudioPlayerService with the
 * other audio files of its folder as the queue; title, artist, previous / play-pause / next, the
 * menu row and the bottom menu (repeat, shuffle, web search, add to a play list, play lists).
 */
public class PopAudioPlayer extends AppCompatActivity {

    /** Player events; the int is the index of the track concerned. */
    public interface PlayerCallback {
        void onStopped(int index);

        void onStarted(int index);

        void onTrackChanged(int index);

        void onPlayerPaused(int index);

        void onResumed(int index);

        void onCompleted(int index);

        void onError(int index);

        void onClosed();
    }

    public interface PlaybackCallback extends PlayerCallback {
    }

    public interface PlaylistSelectListener {
        void onPlaylistSelected(PlayList playlist);
    }

    /**
     * Null until the service connects and again after it disconnects. Every use checks for this.
     */
    private PlayerController player;
    /**
     * Built once in onCreate and consumed on the first connection, then set to null so a later
     * reconnect does not restart the opened file.
     */
    private List<Track> pendingQueue;
    /**
     * Position of the opened file in pendingQueue.
     */
    private int pendingIndex;
    private TextView titleView;
    private TextView artistView;
    private TextView playButton;
    private AudioPlayingBottomMenu bottomMenu;
    private AudioPlayerPopup menuPopup;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast to LocalBinder means the service is bound within this process. The
            // controller wraps the service object directly.
            player = new PlayerController.ServicePlayerController(((AudioPlayerService.LocalBinder) binder).getService());
            player.setCallback(callback);
            if (pendingQueue != null) {
                player.setQueue(pendingQueue);
                player.playIndex(pendingIndex);
                pendingQueue = null;
            }
            // Redraws once on connection, because no callback event may come when playback was
            // already running.
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    /**
     * Every state change redraws the whole header. An error only shows a toast, and a close from
     * the service ends this screen.
     */
    private final PlaybackCallback callback = new PlaybackCallback() {
        public void onStopped(int index) { refresh(); }
        public void onStarted(int index) { refresh(); }
        public void onTrackChanged(int index) { refresh(); }
        public void onPlayerPaused(int index) { refresh(); }
        public void onResumed(int index) { refresh(); }
        public void onCompleted(int index) { }
        public void onError(int index) {
            ToastUtils.show(PopAudioPlayer.this, R.string.audio_play_failed, android.widget.Toast.LENGTH_SHORT);
        }
        public void onClosed() { finish(); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_audio_player);
        titleView = findViewById(R.id.audio_title);
        artistView = findViewById(R.id.audio_artist);
        playButton = findViewById(R.id.audio_play);
        playButton.setOnClickListener(v -> {
            if (player == null) return;
            // Active and not paused means playing, so pause. Any other state (stopped, idle or
            // paused) plays or resumes.
            if (player.isActive() && !player.isPaused()) player.pause(); else player.playOrResume();
        });
        // An unbound player gives -1, which playAt ignores.
        findViewById(R.id.audio_previous).setOnClickListener(v -> playAt(player == null ? -1 : player.getPreviousIndex()));
        findViewById(R.id.audio_next).setOnClickListener(v -> playAt(player == null ? -1 : player.getNextIndex()));
        LinearLayout top = findViewById(R.id.audio_menu);
        menuPopup = new AudioPlayerPopup(this, true, top);
        menuPopup.refresh();
        top.addView(menuPopup.getView());
        bottomMenu = new AudioPlayingBottomMenu(this, false);
        ((LinearLayout) findViewById(R.id.audio_bottom)).addView(bottomMenu.getContentView());
        // The menu starts at repeat off and shuffle off. After that, the toggle methods keep it in
        // step with the player.
        bottomMenu.setRepeatMode(0);
        bottomMenu.setShuffleState(0);

        String path = pathOf(getIntent().getData());
        if (path != null) {
            pendingQueue = new ArrayList<>();
            // pendingIndex is the opened file's place in the list. For example, with a.mp3, b.mp3
            // and c.mp3 and b.mp3 opened, it is 1. A path missing from the listing is appended
            // last, so the index is always set.
            for (String file : audioFilesBeside(path)) {
                if (file.equals(path)) {
                    pendingIndex = pendingQueue.size();
                }
                pendingQueue.add(new Track(file));
            }
        }
        // Started before binding, so under the platform's rules the service keeps running after
        // this screen unbinds.
        startService(new Intent(this, AudioPlayerService.class));
        bindService(new Intent(this, AudioPlayerService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Detached so the service stops calling back into a destroyed screen.
            player.setCallback(null);
        }
        unbindService(connection);
        super.onDestroy();
    }

    private static String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Uris of FileContentProvider are mapped back to the file path. Any other Uri gives its
        // path part.
        return FileContentProvider.isLocalUri(uri) ? FileContentProvider.toFilePath(uri) : uri.getPath();
    }

    /** The paths of the audio files in the file's folder and below (FileList), by path. */
    private static List<String> audioFilesBeside(String path) {
        List<String> found = new ArrayList<>();
        String folder = new File(path).getAbsoluteFile().getParent();
        app.promo.FileList files = new app.promo.FileList(com.ez.fs.FileSystem.getInstance(), folder, folder, null,
                (a, b) -> a.getPath().compareTo(b.getPath()), null);
        for (int i = 0; i < files.getCount(); i++) {
            found.add(files.getItem(i).getPath());
        }
        // The check is by exact string. An opened path missing from the listing is still added, so
        // the queue contains it.
        if (!found.contains(path)) {
            found.add(path);
        }
        return found;
    }

    public PlayerController getPlayer() {
        return player;
    }

    private void playAt(int index) {
        // A negative index, used for "unbound", plays nothing.
        if (player != null && index >= 0) {
            player.playIndex(index);
        }
    }

    private void refresh() {
        boolean playing = player != null && player.isActive() && !player.isPaused();
        playButton.setText(playing ? R.string.action_pause : R.string.action_play);
        titleView.setText(player == null ? null : player.getTrackTitle());
        artistView.setText(player == null ? null : player.getArtist());
    }

    /** Repeat: off, one track, the whole list, off again. */
    public void toggleRepeatMode() {
        if (player == null) return;
        // Steps through three modes in a cycle. For example, mode 2 gives (2 + 1) % 3 = 0.
        int mode = (player.getPlaybackMode() + 1) % 3;
        player.setPlaybackMode(mode);
        bottomMenu.setRepeatMode(mode);
    }

    public void toggleShuffleMode() {
        if (player == null) return;
        // Order 1 becomes 0, and any other value becomes 1.
        int order = player.getPlayOrder() == 1 ? 0 : 1;
        player.setPlayOrder(order);
        bottomMenu.setShuffleState(order);
    }

    /** The current track's title, or null. */
    public String getCurrentItem() {
        return player == null ? null : player.getTrackTitle();
    }

    /** Not while the cast player plays, nor while the track was sent to the cast device and waits paused here. */
    public boolean isPlayingLocally() {
        app.promo.DlnaDevice device = com.ez.explorer.dlna.DlnaManager.getInstance().getCurrentDevice();
        Track track = player == null ? null : player.getCurrentTrack();
        // True when the cast device's current URL is this track's path and the local player is
        // paused.
        boolean onDevice = device != null && track != null && track.path.equals(device.getCurrentUrl()) && player.isPaused();
        return !(player instanceof PlayerController.CastPlayerController) && !onDevice;
    }

    public void searchOnWeb(String query) {
        if (query == null) return;
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.no_app_to_open, android.widget.Toast.LENGTH_SHORT);
        }
    }

    /** Picks a saved play list (or makes a new one) and adds the current track to it. */
    public void addToPlaylist() {
        // The track is captured now, so a later track change while the dialog is open does not
        // change what gets added.
        final Track track = player == null ? null : player.getCurrentTrack();
        if (track == null) return;
        final BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.playlist_add);
        final CategoryAdapter adapter = new CategoryAdapter(this);
        ListView lists = new ListView(this);
        lists.setAdapter(adapter);
        lists.setOnItemClickListener((parent, view, position, id) -> {
            // The picker closes before the track is added and saved.
            dialog.dismiss();
            addTrack((PlayList) adapter.getItem(position), track);
        });
        dialog.setContentView(lists);
        dialog.setConfirmButton(getText(R.string.playlist_new), (d, which) -> {
            d.dismiss();
            InputDialog input = new InputDialog(this, getString(R.string.playlist_new), "");
            input.setConfirmListener(name -> {
                try {
                    // Returns true once the list is created, even when saving the track fails,
                    // since addTrack shows its own toast. Only a failure to create the list
                    // returns false.
                    addTrack(PlaylistManager.getInstance().createPlaylist(name), track);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            input.show();
        });
        dialog.show();
    }

    private void addTrack(PlayList list, Track track) {
        list.addTrack(track.path);
        try {
            // The track is added to the list object first and save writes it. A failed save shows
            // operation_failed.
            list.save();
            ToastUtils.show(this, getString(R.string.playlist_added, list.getName()), android.widget.Toast.LENGTH_SHORT);
        } catch (IOException e) {
            ToastUtils.show(this, R.string.operation_failed, android.widget.Toast.LENGTH_SHORT);
        }
    }

    /** The play lists (the default one first) in a ListPanel; a tap plays the picked one. */
    public void showPlaylist(int from) {
        final app.promo.ListPanel panel = new app.promo.ListPanel(this, findViewById(R.id.audio_menu));
        ((TextView) panel.getTitleBar()).setText(R.string.playlist);
        panel.setListener(list -> {
            panel.hide();
            // Lists with no tracks are ignored, so playIndex(0) always has a track to play.
            if (player != null && !list.getTracks().isEmpty()) {
                player.setPlaylist(list);
                player.playIndex(0);
            }
        });
        panel.show();
    }
}
