/*
 * Builds the audio player's action items and hands them out by id for the menu row. initialize
 * must run before loadItems, which snapshots the ids in the order the items were added. The cast
 * item opens a PopAudioMenu. Its start callback sends the current track to the current DLNA
 * device, and its stop callback resumes local playback.
 */
package app.promo;

import android.content.Intent;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.pop.app.PlaybackLifecycle;
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.FileUriUtils;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of the audio player's menu row: share the track, the play lists, the cast sheet.
 */
public class AudioMenuHelper {
    private final PopAudioPlayer player;
    /**
     * Insertion-ordered, so the ids come out as share, playlist, cast.
     */
    private final Map<String, ActionMenuItem> items = new LinkedHashMap<>();
    /**
     * Empty until loadItems runs.
     */
    private String[] ids = new String[0];
    private PopAudioMenu castMenu;

    public AudioMenuHelper(PopAudioPlayer player) {
        this.player = player;
    }

    public void initialize() {
        items.put("share", new ActionMenuItem(R.drawable.toolbar_share, R.string.action_share).setOnMenuItemClickListener(item -> {
            // Shares a content URI for the track's file through the system chooser. With no player
            // or no track, the tap does nothing but is still consumed.
            Track track = player.getPlayer() == null ? null : player.getPlayer().getCurrentTrack();
            if (track != null) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("audio/*")
                        .putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(player, new File(track.path)));
                player.startActivity(Intent.createChooser(send, player.getText(R.string.action_share)));
            }
            return true;
        }));
        items.put("playlist", new ActionMenuItem(R.drawable.toolbar_playlist, R.string.playlist).setOnMenuItemClickListener(item -> {
            player.showPlaylist(0);
            return true;
        }));
        items.put("cast", new ActionMenuItem(R.drawable.toolbar_chromecast, R.string.chromecast_play).setOnMenuItemClickListener(item -> {
            // The cast menu and its listener are made on the first tap and reused after that.
            if (castMenu == null) {
                castMenu = new PopAudioMenu(player);
                castMenu.setPlaybackListener(new PlaybackLifecycle() {
                    public void start() { castPlay(); }
                    public void stop() { if (player.getPlayer() != null) player.getPlayer().playOrResume(); }
                });
            }
            castMenu.showMenu();
            return true;
        }));
    }

    /** Cast play: the current track plays on the current cast device, and no longer here. */
    private void castPlay() {
        Track track = player.getPlayer() == null ? null : player.getPlayer().getCurrentTrack();
        DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
        // Fails with a toast when nothing is playing or no device is chosen.
        if (track == null || device == null) {
            ToastUtils.show(R.string.dlna_play_to_failure);
            return;
        }
        DlnaManager.getInstance().play(device, new LocalFile(new File(track.path)), new DlnaPlayListener() {
            public void onPlaySuccess() {
                // Local playback pauses only after the device reports success, so a failed cast
                // leaves the track playing here.
                player.getPlayer().pause();
                castMenu.hideCastPanel();
            }

            public void onPlayFailure() {
                ToastUtils.show(R.string.dlna_play_to_failure);
            }
        });
    }

    public void loadItems() {
        ids = items.keySet().toArray(new String[0]);
    }

    public String[] getItemIds() {
        return ids;
    }

    public Map<String, ActionMenuItem> getItemMap() {
        return items;
    }

    /** Checks the item of the title resource, unchecks the others. */
    public void setSelected(int titleResId) {
        // Every item becomes checkable. When no title matches, all of them end up unchecked.
        for (ActionMenuItem item : items.values()) {
            item.setCheckable(true);
            item.setChecked(item.getTitleResId() == titleResId);
        }
    }
}
