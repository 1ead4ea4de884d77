package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A logged new photo posts the new-file notification once the bar is on; its tap opens the splash for the log page. */
@RunWith(RobolectricTestRunner.class)
public class NewFileAlertTest {
    @Test
    public void aNewPhotoIsNotifiedAndTheTapOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2000]);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NewFileNotifyManager.getInstance().enableNotificationBarMode(true);
        LogManager.getInstance().logCreated(new ScanItem(0, photo.getPath(), photo.getName(), photo.lastModified(), photo.length()));
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse("timed out waiting for the new-file alert", shadowOf(nm).getAllNotifications().isEmpty());
        Notification alert = shadowOf(nm).getAllNotifications().get(0);
        app.sendBroadcast(shadowOf(alert.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("show_file_log", splash.getBundleExtra("key_extra_bundle").getString("action"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
