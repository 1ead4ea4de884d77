package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playerCastButtonOffersCastPlayAndDisconnectCloses() throws Exception {
        AudioPlayerTest.songsAndService(tmp.getRoot());
        PopAudioPlayer player = AudioPlayerTest.open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(tmp.getRoot(), "b.mp3")), "audio/mpeg"));
        ArrayList<View> cast = new ArrayList<>();
        player.findViewById(R.id.audio_menu).findViewsWithText(cast, player.getText(R.string.chromecast_play), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, cast.size());
        cast.get(0).performClick();
        Dialog sheet = Dialogs.latest();
        assertTrue(sheet.isShowing());
        assertNull(Dialogs.withText(sheet, player.getText(R.string.chromecast_local_play)));
        assertNotNull(Dialogs.withText(sheet, player.getText(R.string.chromecast_play)));
        View v = Dialogs.withText(sheet, player.getText(R.string.chromecast_disconnect));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        assertFalse(sheet.isShowing());
    }
}
