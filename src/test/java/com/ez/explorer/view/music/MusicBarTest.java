package com.ez.explorer.view.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.AudioPlayerService;
import com.ez.explorer.pop.app.AudioPlayerTest;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicBarTest {
    /**
     * Reads the private float field progress of the ring view by reflection, because the test
     * checks the value directly.
     */
    private static float ring(MusicPlayerView bar) throws Exception {
        Field progress = MusicProgressView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getFloat(bar.findViewById(R.id.music_player_progress));
    }

    private static String name(MusicPlayerView bar) {
        return ((TextView) bar.findViewById(R.id.music_player_name)).getText().toString();
    }

    @Test
    public void musicPageBarShowsTrackAndControlsTheService() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        AudioPlayerService service = AudioPlayerTest.songsAndService(folder);
        ActivityController<FileExplorerActivity> explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("music://"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MusicPlaybackView page = (MusicPlaybackView) explorer.get().getCurrentPage();
        MusicPlayerView bar = (MusicPlayerView) page.findView(R.id.bottom_player_view);

        // a tap on a song opens the player, which plays it
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        // Measuring and laying out at 480x800 makes the RecyclerView create view holders. Without
        // this, findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds b.mp3, as the name checks that follow confirm.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AudioPlayerTest.open(shadowOf(explorer.get()).getNextStartedActivity());
        assertTrue(service.isActive());

        // back on the music page: the bar shows the track, its ring follows the position every 500 ms
        explorer.pause().resume();
        Dialogs.await(() -> "b.mp3".equals(name(bar)));
        assertEquals("b.mp3", name(bar));
        // Six seconds of virtual time give the ring several 500 ms updates. They also carry
        // playback past the 5 s mark that the previous-button check needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ring(bar) > 0);

        bar.findViewById(R.id.music_player_play).performClick();
        assertTrue(service.isPaused());
        bar.findViewById(R.id.music_player_play).performClick();
        assertFalse(service.isPaused());

        // previous past 5 s restarts the track; next goes on to the next song
        long before = service.getPosition();
        assertTrue(before > 5000);
        // Past 5 s, previous restarts the same track: the position drops while the path stays
        // b.mp3.
        bar.findViewById(R.id.music_player_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getPosition() < before);
        assertEquals(new File(folder, "b.mp3").getPath(), service.getCurrentTrack().path);
        bar.findViewById(R.id.music_player_next).performClick();
        // From b.mp3, the second of the two songs, next lands on a.mp3, and playback continues.
        assertEquals(new File(folder, "a.mp3").getPath(), service.getCurrentTrack().path);
        assertTrue(service.isActive());
    }
}
