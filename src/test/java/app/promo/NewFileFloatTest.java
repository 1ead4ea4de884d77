/*
 * Drives the floating new-file notice end to end under Robolectric. The stub media store from
 * PhotoAppNoticeTest reports the photo editor as the owner of every file, and confirming the APK
 * reminder dialog records that editor as the picked app. A file event for a freshly written
 * picture is then handed straight to the log watcher. After two seconds of looper time the test
 * searches the window manager's views for the floating layout and checks its file name, its
 * formatted size and that an icon drawable was set.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.widget.ApkReminderDialog;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** With one app picked in the APK reminder, a new picture that app wrote floats: its icon, name and size. */
@RunWith(RobolectricTestRunner.class)
public class NewFileFloatTest {
    @Test
    public void aPictureOfThePickedAppFloatsWithItsNameAndSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the stub provider under the media authority, so every owner lookup answers
        // with the editor's package.
        Robolectric.setupContentProvider(PhotoAppNoticeTest.MediaStore.class, "media");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // The first list holds the editor with its flag true and the second holds another app with
        // false; pressing OK is what saves the pick.
        ApkReminderDialog reminder = new ApkReminderDialog(activity,
                new ArrayList<>(Collections.singletonList(new LogChooseFileTypeItem("com.picsart.studio", "PicsArt", null, true))),
                new ArrayList<>(Collections.singletonList(new LogChooseFileTypeItem("com.example.other", "Other", null, false))));
        reminder.show();
        // Each idle runs the posted work, so the dialog is laid out before the click and the
        // click's effects land before the file event.
        shadowOf(Looper.getMainLooper()).idle();
        reminder.findViewById(R.id.log_apk_from_reminder_choose_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/PicsArt/edit.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 3000 zero bytes give a known length, and the size text below is checked against it.
            out.write(new byte[3000]);
        }
        FileWatcher watcher = LogManager.getInstance().startWatching();
        // The event carries the picture's path, name, modification time and length, read after the
        // write so they match the file on disk.
        watcher.onEvent(new FileEvent(1, 256, new ScanItem(0, picture.getPath(), picture.getName(), picture.lastModified(), picture.length()), false));
        // Two seconds of fake time let delayed posts on the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View[] shown = new View[1];
        // The notice is added as a window rather than inside an activity, so it is found by
        // looking for the view that holds the file-name field.
        Dialogs.await("the floating notice", () -> {
            for (View v : windows.getViews()) {
                if (v.findViewById(R.id.floating_new_file_name) != null) {
                    shown[0] = v;
                }
            }
            return shown[0] != null;
        });
        assertEquals("edit.jpg", ((TextView) shown[0].findViewById(R.id.floating_new_file_name)).getText().toString());
        // The size is compared with the output of the same formatter the app uses, so the check
        // does not depend on unit or locale formatting.
        assertEquals(FileSizeFormatter.formatSize(3000), ((TextView) shown[0].findViewById(R.id.floating_new_file_size)).getText().toString());
        assertNotNull(((ImageView) shown[0].findViewById(R.id.floating_new_file_icon)).getDrawable());
    }
}
