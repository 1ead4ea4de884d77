/*
 * Builds and shows the audio player's cast control panel: a CastPanel whose content is an
 * ExtraEditPanel, plus three reusable toolbar actions. showMenu fills the panel's bottom toolbar
 * with a disconnect action and one of two play actions, chosen by whether playback is local.
 * Clicks are reported to a PlaybackLifecycle listener that is set later through
 * setPlaybackListener. The local-play and disconnect actions also close the panel.
 */
package app.promo;

import android.view.MenuItem;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.chromecast.ChromeCastManager;
import com.ez.explorer.pop.app.PlaybackLifecycle;
import com.ez.explorer.pop.app.PopAudioPlayer;

public class PopAudioMenu {
    private CastPanel castPanel;
    private ExtraEditPanel castMenuBuilder;
    private ChromeCastManager castManager;
    private PopAudioPlayer audioPlayer;
    private ActionMenuItem localPlayItem;
    private ActionMenuItem disconnectItem;
    private ActionMenuItem connectedItem;
    private PlaybackLifecycle playbackListener;

    /**
     * The menu items are built once here; showMenu only chooses which of them are displayed.
     */
    public PopAudioMenu(PopAudioPlayer ap) {
        castManager = ChromeCastManager.getInstance();
        playbackListener = null;
        audioPlayer = ap;
        initMenuItems();
    }

    private void initMenuItems() {
        castPanel = new CastPanel(audioPlayer, true, true);
        castMenuBuilder = new ExtraEditPanel(audioPlayer, true);
        // The edit panel is attached as the extra panel and also used as the content view, so
        // showMenu reaches the visible toolbar through castMenuBuilder.
        castPanel.setExtraPanel(castMenuBuilder);
        castPanel.setContentView(castMenuBuilder.getView());

        connectedItem = new ActionMenuItem(audioPlayer.getResources().getDrawable(R.drawable.toolbar_chromecast_connected),
                audioPlayer.getString(R.string.chromecast_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener may still be unset; in that case the click does nothing, but
                // returning true still marks it as handled.
                if (playbackListener != null) {
                    playbackListener.start();
                }

                return true;
            }
        });

        // Asks the listener to stop, then closes the panel.
        localPlayItem = new ActionMenuItem(audioPlayer.getResources().getDrawable(R.drawable.toolbar_play),
                audioPlayer.getString(R.string.chromecast_local_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (playbackListener != null) {
                    playbackListener.stop();
                }

                hideCastPanel();
                return true;
            }
        });


        disconnectItem = new ActionMenuItem(audioPlayer.getResources().getDrawable(R.drawable.toolbar_chromecast),
                audioPlayer.getString(R.string.chromecast_disconnect)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Disconnects the cast session first, then tells the listener to stop, then closes
                // the panel.
                castManager.disconnect();
                if (playbackListener != null) {
                    playbackListener.stop();
                }

                hideCastPanel();
                return true;

            }
        });
    }

    public boolean isCastPanelShowing() {
        return castPanel != null &&  castPanel.isShowing();
    }

    public void showMenu() {
        BottomToolbar bToolbar = castMenuBuilder.getContentPanel();
        // The toolbar is cleared first so repeated showMenu calls do not stack duplicate items.
        bToolbar.clearItems();
        bToolbar.addMenuItem(disconnectItem);
        // Only one play action appears: the cast-play item while playing locally, and the
        // local-play item otherwise.
        if (audioPlayer.isPlayingLocally()) {
            bToolbar.addMenuItem(connectedItem);
        } else {
            bToolbar.addMenuItem(localPlayItem);
        }

        if (castPanel != null) {
            castPanel.show();
        }
    }

    public void hideCastPanel() {
        if (castPanel != null) {
            if (castPanel.isShowing()) {
                castPanel.dismiss();
            }
        }
    }

    public void setPlaybackListener(PlaybackLifecycle listener) {
        playbackListener = listener;
    }

}
