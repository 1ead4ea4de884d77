/*
 * Checks the notice raised by an app analysis. An analysis of the app's own package, with one file
 * under its Android/data folder, should record that folder as a result and post a notification.
 * Sending the notification's delete intent should then clear both the notice state and the posted
 * notifications.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnalysisNoticeTest {

    @Test
    public void appAnalysisKeepsItsFoldersAndASwipeClearsTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
        Dialogs.write(new File(data, "cache.bin"), 10);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final AnalysisNoticeManager notices = AnalysisNoticeManager.getInstance();

        AnalysisManager.getInstance().startAnalysis(app, pkg, false);
        Dialogs.await(() -> notices.hasNotification());
        // The first result recorded for the package is its data folder's path.
        assertEquals(data.getPath(), notices.getResults(pkg).get(0).path);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        // A delete intent is what the system sends when the user swipes a notification away, so
        // sending it by hand stands for that swipe.
        shown.deleteIntent.send();
        Dialogs.await(() -> !notices.hasNotification());
        assertFalse(notices.hasNotification());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
