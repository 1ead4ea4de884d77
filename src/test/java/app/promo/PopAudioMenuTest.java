/*
 * Walks the audio player's cast menu through its three actions against a DLNA renderer registered
 * only for this test. A search finds the renderer and makes it the current device. The sheet then
 * offers play on the device, which sends the track's path there and pauses local playback. With
 * the track on the device the sheet offers local play instead, which resumes the service; after a
 * pause, disconnect also resumes local playback. The renderer entry is removed in finally so later
 * tests do not find it.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.dlna.core.DlnaCore;
import com.ez.dlna.core.MediaRenderers;
import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.pop.app.AudioPlayerService;
import com.ez.explorer.pop.app.AudioPlayerTest;
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PopAudioMenuTest {
    /**
     * Renderer id registered with MediaRenderers at the start and removed at the end.
     */
    private static final String TV = "uuid:kitchen-tv";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Finds the cast entry by its text inside the audio menu, requires exactly one match, clicks
     * it and returns the sheet that click showed.
     */
    private static Dialog openCastSheet(PopAudioPlayer player) {
        ArrayList<View> cast = new ArrayList<>();
        player.findViewById(R.id.audio_menu).findViewsWithText(cast, player.getText(R.string.chromecast_play), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, cast.size());
        cast.get(0).performClick();
        return Dialogs.latest();
    }

    private static void tap(Dialog sheet, CharSequence text) {
        View v = Dialogs.withText(sheet, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void castPlaySendsTheTrackToTheDeviceLocalPlayAndDisconnectPlayItHere() throws Exception {
        AudioPlayerService service = AudioPlayerTest.songsAndService(tmp.getRoot());
        DlnaManager.getInstance();
        MediaRenderers.put(TV, "Kitchen TV");
        try {
            DlnaCore.getInstance().search();
            // Polls until the search has set a current device.
            Dialogs.await(() -> DlnaManager.getInstance().getCurrentDevice() != null);
            DlnaDevice tv = DlnaManager.getInstance().getCurrentDevice();
            File song = new File(tmp.getRoot(), "b.mp3");
            PopAudioPlayer player = AudioPlayerTest.open(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(song), "audio/mpeg"));
            Dialog sheet = openCastSheet(player);
            // Before casting, the sheet has no local-play entry.
            assertNull(Dialogs.withText(sheet, player.getText(R.string.chromecast_local_play)));
            tap(sheet, player.getText(R.string.chromecast_play));
            // Once the cast lands, the device reports the song's absolute path as its current URL.
            Dialogs.await(() -> song.getAbsolutePath().equals(tv.getCurrentUrl()));
            assertEquals(song.getAbsolutePath(), tv.getCurrentUrl());
            assertTrue(service.isPaused());
            assertFalse(sheet.isShowing());

            // the track plays on the device: the sheet offers local play, which plays it here again
            sheet = openCastSheet(player);
            // While casting, the play entry is gone and local play takes its place.
            assertNull(Dialogs.withText(sheet, player.getText(R.string.chromecast_play)));
            tap(sheet, player.getText(R.string.chromecast_local_play));
            assertFalse(service.isPaused());
            assertFalse(sheet.isShowing());

            // Pausing first means the check below shows that disconnect itself restarts local
            // playback.
            service.pause();
            sheet = openCastSheet(player);
            tap(sheet, player.getText(R.string.chromecast_disconnect));
            assertFalse(service.isPaused());
            assertFalse(sheet.isShowing());
        } finally {
            MediaRenderers.remove(TV);
        }
    }
}
