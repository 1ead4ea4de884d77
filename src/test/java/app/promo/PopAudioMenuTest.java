package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.AudioPlayerTest;
import com.ez.explorer.pop.app.PlaybackLifecycle;
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopAudioMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void tapRow(CharSequence label) {
        View v = Dialogs.withText(Dialogs.latest(), label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void playingLocallyOffersCastPlayAndDisconnectStopsAndCloses() throws Exception {
        AudioPlayerTest.songsAndService(tmp.getRoot());
        PopAudioPlayer player = AudioPlayerTest.open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(tmp.getRoot(), "b.mp3")), "audio/mpeg"));
        final List<String> calls = new ArrayList<>();
        PopAudioMenu menu = new PopAudioMenu(player);
        menu.setPlaybackListener(new PlaybackLifecycle() {
            public void start() { calls.add("start"); }
            public void stop() { calls.add("stop"); }
        });
        menu.showMenu();
        assertTrue(menu.isCastPanelShowing());
        assertNull(Dialogs.withText(Dialogs.latest(), player.getText(R.string.chromecast_local_play)));
        tapRow(player.getText(R.string.chromecast_play));
        tapRow(player.getText(R.string.chromecast_disconnect));
        assertEquals("[start, stop]", calls.toString());
        assertFalse(menu.isCastPanelShowing());
    }
}
