/*
 * Checks the daily new-file scene from notification to report. Files are written with chosen
 * modification times, and the scene n_new_file_daily is configured with a title, text, button
 * label and icon file. A power-connected broadcast then makes the scene post a notification. The
 * test reads the notification's custom view and fires its content intent. It then builds the
 * report activity that starts, waits for loading to end, and checks the listed folders and how
 * selection moves between them.
 */
package com.ez.explorer.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.daily.view.DailyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.promo.PowerConnectedSceneTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/** The daily new-file notification (scene n_new_file_daily: its title, text and button) opens the day's report. */
@RunWith(RobolectricTestRunner.class)
public class NewFileDailyActivityTest {
    /**
     * Creates the parent folders, sets the file's length through RandomAccessFile so it has
     * exactly size bytes, then sets its modification time, which decides whether the file counts
     * as new today.
     */
    private static void write(File f, int size, long time) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        f.setLastModified(time);
    }

    @Test
    public void reportListsTodaysFoldersAndATapSelectsOne() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        long now = System.currentTimeMillis();
        write(new File(storage, "Download/a.bin"), 3000, now);
        write(new File(storage, "DCIM/Camera/b.jpg"), 1000, now);
        // 3 * 24 * 3600 * 1000L = 259,200,000 ms, which places old.mp3 three days back so it is
        // not a file of today.
        write(new File(storage, "Music/old.mp3"), 5000, now - 3 * 24 * 3600 * 1000L);

        Application app = RuntimeEnvironment.getApplication();
        // A 4x4 PNG written to the cache folder serves as the notification icon and is passed by
        // its path.
        File icon = new File(app.getCacheDir(), "daily.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Configures the scene with action type 6 and the all_user block, whose title, msg and btn
        // the posted view must show.
        PowerConnectedSceneTest.scene("n_new_file_daily", 6, "\"all_user\": {\"mode\": 1, \"max_show_count\": 3,"
                + " \"title\": \"New files today\", \"msg\": \"See where they went\", \"btn\": \"View\", \"icon\": \"" + icon + "\"}");
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Dialogs.await("the daily report notification", () -> shadowOf(nm).size() > 0);
        // Applying the RemoteViews into a throwaway FrameLayout inflates the notification's layout
        // so that its texts can be read.
        View posted = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("New files today", ((TextView) posted.findViewById(R.id.scene_notifi_txt_title)).getText().toString());
        assertEquals("See where they went", ((TextView) posted.findViewById(R.id.scene_notifi_txt_desc)).getText().toString());
        assertEquals("View", ((TextView) posted.findViewById(R.id.scene_notifi_btn)).getText().toString());
        // The content intent's saved intent is sent as a broadcast by hand, and the looper is
        // idled so that the receiver runs and starts the report.
        app.sendBroadcast(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(NewFileDailyActivity.class.getName(), report.getComponent().getClassName());
        NewFileDailyActivity activity = Robolectric.buildActivity(NewFileDailyActivity.class, report).setup().get();
        View loading = activity.findViewById(R.id.daily_loading_pb);
        // Polls up to 200 times with a 10 ms sleep, about two seconds, until the progress bar is
        // no longer visible.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());

        DailyListView list = activity.findViewById(R.id.daily_app_list_view);
        // Two rows are expected, Download and DCIM; Music holds only the three-day-old file.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Download (3000 bytes) comes before DCIM (1000 bytes).
        assertEquals("Download", ((TextView) first.findViewById(R.id.daily_item_name_tv)).getText().toString());
        assertEquals("DCIM", ((TextView) second.findViewById(R.id.daily_item_name_tv)).getText().toString());
        String des = ((TextView) activity.findViewById(R.id.daily_des_tv)).getText().toString();
        assertTrue(des, des.contains("of new files today"));

        // The first folder starts selected; tapping the second moves the selection, so only one
        // folder is selected at a time.
        assertTrue(first.isSelected());
        second.performClick();
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
    }
}
