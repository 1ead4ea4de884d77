package app.promo;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenFoldersAreCopiedToTheAccountUnderModelAndTypeAndStopDropsTheJob() throws Exception {
        File camera = tmp.newFolder("Camera");
        Files.write(new File(camera, "a.jpg").toPath(), new byte[]{1, 2, 3});
        File drive = tmp.newFolder("drive");
        AppSettings.getInstance().addServer(drive.getAbsolutePath(), "mine");
        AppSettings.getInstance().setCurrentAccountName("mine");
        BackupFolder folder = new BackupFolder();
        folder.path = camera.getAbsolutePath();
        folder.type = 1;
        AutoBackupDb.getInstance(RuntimeEnvironment.getApplication()).addFolders(Collections.singletonList(folder));
        AppSettings2.getInstance().setAutoBackupPhotos(true);

        AutoBackupManager manager = AutoBackupManager.getInstance();
        manager.schedule(1, true);
        File copy = new File(drive, "AutoBackup/" + Build.MODEL + "/Pictures/Camera/a.jpg");
        for (int i = 0; i < 200 && manager.getState(1) != 13; i++) {
            Thread.sleep(25);
        }
        assertEquals(13, manager.getState(1));
        assertEquals(3, copy.length());
        assertEquals(3, manager.getSettings(1).done);

        manager.stop(1);
        assertEquals(null, manager.getSettings(1));
    }
}
