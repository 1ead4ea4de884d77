package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A new photo in the camera folder posts the new-file notification once the bar is on: its type, size and how many
 * more such pictures fill the storage (20 % free); its tap opens the splash for the log page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileAlertTest {
    private static String text(View shown, int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewPhotoIsNotifiedAndTheTapOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 100000, 20000, 20000);
        File photo = new File(storage, "DCIM/Camera/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2000]);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NewFileNotifyManager.getInstance().enableNotificationBarMode(true);
        FileWatcher watcher = LogManager.getInstance().startWatching();
        watcher.onEvent(new FileEvent(1, 256, new ScanItem(0, photo.getPath(), photo.getName(), photo.lastModified(), photo.length()), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Dialogs.await("the new-file notification", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });

        Notification alert = shadowOf(nm).getAllNotifications().get(0);
        View shown = alert.contentView.apply(app, new FrameLayout(app));
        assertEquals(String.format(app.getString(R.string.notification_new_file_title), app.getResources().getStringArray(R.array.new_file_types)[0]),
                text(shown, R.id.notification_new_file_title));
        assertEquals(FileSizeFormatter.formatSize(2000), text(shown, R.id.notification_new_file_size));
        assertEquals(String.format(app.getString(R.string.notification_new_file_subtitle_will_full), 20000L * ShadowStatFs.BLOCK_SIZE / 2000,
                app.getString(R.string.category_picture)), text(shown, R.id.notification_new_file_subtitle));
        assertEquals(app.getString(R.string.newfile_notificationbar_actionbtn_text), text(shown, R.id.tv_action_view));
        assertNotNull(((ImageView) shown.findViewById(R.id.notification_new_file_img_icon)).getDrawable());

        app.sendBroadcast(shadowOf(alert.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("show_file_log", splash.getBundleExtra("key_extra_bundle").getString("action"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
