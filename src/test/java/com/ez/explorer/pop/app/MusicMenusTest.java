/*
 * Exercises the audio player's menus and notification controls. play gets the service from
 * AudioPlayerTest and opens PopAudioPlayer on one file of the temporary folder, keeping both in
 * fields that each test queries afterwards. The tests cover the repeat, shuffle and web-search
 * buttons. They also cover adding the current track to a new or saved playlist kept as .m3u files
 * under the app's files directory, picking a playlist from the popup panel, and the next, play and
 * close broadcasts.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import app.promo.PlayList;
import app.promo.PlaylistManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicMenusTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null until play runs, so every test calls play before touching the service or player.
     */
    private AudioPlayerService service;
    private PopAudioPlayer player;

    /**
     * Opens the named file under the temporary folder as audio/mpeg through a VIEW intent.
     */
    private void play(String name) throws Exception {
        service = AudioPlayerTest.songsAndService(tmp.getRoot());
        player = AudioPlayerTest.open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(tmp.getRoot(), name)), "audio/mpeg"));
    }

    @Test
    public void bottomMenuRepeatsShufflesSearchesAndAddsToNewPlaylist() throws Exception {
        play("b.mp3");
        player.findViewById(R.id.repeat_container).performClick();
        // One tap on repeat sets the playback mode to 1, and in that mode the service loops.
        assertEquals(1, service.getPlaybackMode());
        assertTrue(service.isLooping());
        player.findViewById(R.id.shuffle_container).performClick();
        // One tap on shuffle sets the play order to 1.
        assertEquals(1, service.getPlayOrder());

        player.findViewById(R.id.search_container).performClick();
        Intent search = shadowOf(player).getNextStartedActivity();
        // Search starts a web search whose query is the current file name, "b.mp3".
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("b.mp3", search.getStringExtra(SearchManager.QUERY));

        player.findViewById(R.id.playlist_add).performClick();
        // The add dialog's "new playlist" entry opens a second dialog with a name field.
        Dialogs.click(Dialogs.latest(), player.getText(R.string.playlist_new));
        Dialog input = Dialogs.latest();
        Dialogs.first(input, EditText.class).setText("road");
        Dialogs.click(input, player.getText(R.string.confirm_ok));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "playlists/road.m3u");
        // The list "road" is saved as playlists/road.m3u, and its first line is the current
        // track's full path.
        assertEquals(new File(tmp.getRoot(), "b.mp3").getPath(), Files.readAllLines(saved.toPath()).get(0));

        player.findViewById(R.id.playlist_add).performClick();
        ListView lists = Dialogs.first(Dialogs.latest(), ListView.class);
        // The second add dialog lists 2 entries, with "road" at position 1. Adding there again
        // appends the same track, so the file grows to 2 lines.
        assertEquals(2, lists.getAdapter().getCount());
        lists.performItemClick(null, 1, 1);
        assertEquals(2, Files.readAllLines(saved.toPath()).size());
    }

    @Test
    public void playlistsShowDefaultAndSavedAndTapPlaysOne() throws Exception {
        // The playlist "mix" is saved before the player opens, so the panel lists it beside the
        // default playlist.
        PlayList mix = PlaylistManager.getInstance().createPlaylist("mix");
        mix.addTrack(new File(tmp.getRoot(), "a.mp3").getPath());
        mix.save();
        play("b.mp3");

        player.findViewById(R.id.ll_playlist).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reaches the list inside the panel's content view: its second child holds the ListView as
        // its first child.
        ListView lists = (ListView) ((ViewGroup) ((ViewGroup) panel.getContentView()).getChildAt(1)).getChildAt(0);
        assertEquals(2, lists.getAdapter().getCount());
        // Position 0 must be the default playlist itself, which leaves "mix" at position 1.
        assertSame(PlaylistManager.getInstance().getDefaultPlaylist(), lists.getAdapter().getItem(0));
        lists.performItemClick(null, 1, 1);
        // Runs the work the tap posted to the main looper before the test checks that the service
        // switched playlists.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(mix, service.getPlaylist());
        assertSame(mix, PlaylistManager.getInstance().getCurrentPlaylist());
        // The service must now be active on mix's only track, a.mp3, and the panel must be closed.
        assertEquals(new File(tmp.getRoot(), "a.mp3").getPath(), service.getCurrentTrack().path);
        assertTrue(service.isActive());
        assertFalse(panel.isShowing());
    }

    @Test
    public void newPlaylistUnderASavedListsNameKeepsThatListsTracks() throws Exception {
        PlayList mix = PlaylistManager.getInstance().createPlaylist("mix");
        mix.addTrack(new File(tmp.getRoot(), "a.mp3").getPath());
        mix.save();
        play("b.mp3");

        player.findViewById(R.id.playlist_add).performClick();
        Dialogs.click(Dialogs.latest(), player.getText(R.string.playlist_new));
        Dialog input = Dialogs.latest();
        Dialogs.first(input, EditText.class).setText("mix");
        Dialogs.click(input, player.getText(R.string.confirm_ok));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "playlists/mix.m3u");
        // Naming a new list "mix" keeps the saved file as it was, with a.mp3 as its only line, so
        // b.mp3 is not added. The manager still holds 1 playlist.
        assertEquals(Collections.singletonList(new File(tmp.getRoot(), "a.mp3").getPath()), Files.readAllLines(saved.toPath()));
        assertEquals(1, PlaylistManager.getInstance().getPlaylists().size());
    }

    @Test
    public void addingToALatin1PlaylistLeavesItsFileAsItWas() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "playlists");
        folder.mkdirs();
        File old = new File(folder, "old.m3u");
        // The path with "é" is encoded as ISO-8859-1 and written as the only line of old.m3u
        // before the player opens.
        byte[] text = (new File(tmp.getRoot(), "Café.mp3").getPath() + "\n").getBytes(StandardCharsets.ISO_8859_1);
        Files.write(old.toPath(), text);
        play("b.mp3");

        player.findViewById(R.id.playlist_add).performClick();
        ListView lists = Dialogs.first(Dialogs.latest(), ListView.class);
        lists.performItemClick(null, 1, 1);
        // After adding to "old" at position 1, the file's bytes must be identical to what was
        // written.
        assertArrayEquals(text, Files.readAllBytes(old.toPath()));
    }

    @Test
    public void notificationButtonsActOnService() throws Exception {
        play("b.mp3");
        // The service must run in the foreground under notification id 12333.
        assertEquals(12333, shadowOf(service).getLastForegroundNotificationId());

        // Each control broadcast is handled on the main looper, so the test idles it before
        // checking. After "next", the current track is a.mp3.
        player.sendBroadcast(new Intent("com.ez.action.audio.control.next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(tmp.getRoot(), "a.mp3").getPath(), service.getCurrentTrack().path);
        player.sendBroadcast(new Intent("com.ez.action.audio.control.play"));
        shadowOf(Looper.getMainLooper()).idle();
        // The "play" action on a playing service pauses it.
        assertTrue(service.isPaused());
        player.sendBroadcast(new Intent("com.ez.action.audio.control.close"));
        shadowOf(Looper.getMainLooper()).idle();
        // "close" deactivates the service, takes it out of the foreground and finishes the player.
        assertFalse(service.isActive());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(player.isFinishing());
    }
}
