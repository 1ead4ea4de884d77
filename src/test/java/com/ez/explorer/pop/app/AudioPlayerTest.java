/*
 * Plays a folder of songs from a tap in the explorer. A temporary folder gets two songs and a text
 * file, each with fake media info, and binding to the player's service returns a Robolectric-built
 * instance. Tapping a song must resolve to the pop audio player. The test then checks the playlist
 * built from the folder and a subfolder, the Next button in the foreground notification, and
 * pausing and resuming on transient focus loss and regain. The two helpers are public and static.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An audio folder with two songs and a text file; the service is the one the player binds. */
    public static AudioPlayerService songsAndService(File root) throws Exception {
        // Every file, including notes.txt, gets 60-second media info so the shadow player can open
        // any path; deciding which files are songs is left to the app.
        for (String name : new String[]{"a.mp3", "b.mp3", "notes.txt"}) {
            new File(root, name).createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(root, name).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // The shadow MimeTypeMap knows no extensions until they are added, so mp3 is mapped to
        // audio/mpeg here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the service's component returns this instance's binder, so the player and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        return service;
    }

    public static PopAudioPlayer open(Intent intent) {
        PopAudioPlayer player = Robolectric.buildActivity(PopAudioPlayer.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup before the player is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void tapOnSongInExplorerPlaysFolderAndFocusLossPauses() throws Exception {
        File root = tmp.getRoot();
        AudioPlayerService service = songsAndService(root);
        // album/c.ogg sits one level down. It is created after the helper runs, so it has no media
        // info.
        File inner = new File(root, "album/c.ogg");
        inner.getParentFile().mkdir();
        inner.createNewFile();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(root.getAbsolutePath()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) explorer.getCurrentPage().findView(R.id.file_list);
        // A RecyclerView creates no view holders until it is measured and laid out; 480 by 800
        // leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row at adapter position 2 is the one whose song, b.mp3, becomes the current track
        // below.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent view = shadowOf(explorer).getNextStartedActivity();
        assertEquals(PopAudioPlayer.class.getName(),
                explorer.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        PopAudioPlayer player = open(view);

        assertTrue(service.isActive());
        assertFalse(service.isPaused());
        // Three tracks with album/c.ogg at index 1: the subfolder's file is included and notes.txt
        // is left out.
        assertEquals(3, service.getPlaylist().getTracks().size());
        assertEquals(inner.getPath(), service.getPlaylist().getTracks().get(1).path);
        assertEquals(new File(root, "b.mp3").getPath(), service.getCurrentTrack().path);
        assertEquals("b.mp3", ((TextView) player.findViewById(R.id.audio_title)).getText().toString());

        // the notification shows the song with its buttons; its Next plays the following song
        android.view.View bar = shadowOf(service).getLastForegroundNotification().contentView.apply(service, null);
        assertEquals("b.mp3", ((TextView) bar.findViewById(R.id.content_title)).getText().toString());
        bar.findViewById(R.id.action_button_3).performClick();
        // Idled so any work the click posted has run before the current track is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // From b.mp3, Next gives a.mp3. With c.ogg at index 1, that fits the order a.mp3, c.ogg,
        // b.mp3, with Next wrapping from the last track to the first.
        assertEquals(new File(root, "a.mp3").getPath(), service.getCurrentTrack().path);

        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) player.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses playback without ending it, since gaining focus back resumes it.
        assertTrue(service.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPaused());
    }
}
