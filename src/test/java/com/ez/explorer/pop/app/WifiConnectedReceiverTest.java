/*
 * Tests that a music auto backup that stalled resumes when Wi-Fi connects. The destination server
 * is a local path that starts as a plain file, so the first run stalls. The file is then replaced
 * by a directory, and a connected Wi-Fi broadcast is handed straight to the receiver. The backup
 * state for the type is polled through a shared helper, and the copied song's length confirms that
 * the retry wrote it.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.promo.AutoBackupDb;
import app.promo.AutoBackupManager;
import app.promo.BackupFolder;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectedReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls every 25 ms up to 200 times, about 5 s, then asserts, so a timeout fails while showing
     * the last state seen.
     */
    private static void waitForState(int type, int state) throws InterruptedException {
        for (int i = 0; i < 200 && AutoBackupManager.getInstance().getState(type) != state; i++) {
            Thread.sleep(25);
        }
        assertEquals("backup state of type " + type, state, AutoBackupManager.getInstance().getState(type));
    }

    @Test
    public void aBackupStalledByALostConnectionRestartsWhenWifiComesBack() throws Exception {
        File music = tmp.newFolder("Music");
        Files.write(new File(music, "song.mp3").toPath(), new byte[]{7});
        File drive = new File(tmp.getRoot(), "drive");
        assertTrue(drive.createNewFile());
        AppSettings.getInstance().addServer(drive.getAbsolutePath(), "mine");
        AppSettings.getInstance().setCurrentAccountName("mine");
        BackupFolder folder = new BackupFolder();
        folder.path = music.getAbsolutePath();
        // Type 3 is the same number passed to schedule, getState and getConfig below.
        folder.type = 3;
        AutoBackupDb.getInstance(RuntimeEnvironment.getApplication()).addFolders(Collections.singletonList(folder));
        AppSettings2.getInstance().setAutoBackupMusic(true);

        // Starts a run for type 3, then waits for state 14 with config code 9, the values the
        // stalled run is expected to leave.
        AutoBackupManager.getInstance().schedule(3, true);
        waitForState(3, 14);
        assertEquals(9, AutoBackupManager.getInstance().getConfig(3).code);

        // Turning the file into a directory gives the retry a destination it can write into.
        assertTrue(drive.delete() && drive.mkdir());
        // A connected Wi-Fi NetworkInfo carried in the state-changed broadcast is what the
        // receiver reacts to.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        // The receiver is called directly rather than through sendBroadcast, and then the main
        // looper runs 200 ms of posted work.
        new WifiConnectedReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForState(3, 13);
        // The copy lands under AutoBackup, the device model and Music, followed by the source
        // folder's own name, so Music appears twice; its 1-byte length matches song.mp3.
        assertEquals(1, new File(drive, "AutoBackup/" + Build.MODEL + "/Music/Music/song.mp3").length());
    }
}
