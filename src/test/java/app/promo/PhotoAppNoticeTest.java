/*
 * Checks the heads-up for a new picture written by a listed photo editor, and holds the stub media
 * store that other tests of this package reuse. The stub answers every query with one row naming
 * the editor's package, so any file the app looks up counts as the editor's. The test parses a
 * config enabling the photo-app scene, writes a picture, hands a file event for it to the log
 * watcher and waits for notification 1988. It then inflates the notification's remote view to read
 * its texts and fires its content intent to check that the splash screen is asked to show the file
 * log.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A new picture that a listed photo editor wrote gives the heads-up (its type and size, touch to view); its tap opens the log. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAppNoticeTest {
    /** The device's media store: every file was written by the photo editor. */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs one value per column, so this reply works only for queries that ask for
            // a single column.
            MatrixCursor owner = new MatrixCursor(projection);
            owner.addRow(new Object[]{"com.picsart.studio"});
            return owner;
        }

        @Override
        public String getType(Uri uri) {
            // The type, insert, delete and update methods do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anEditedPictureIsNotifiedAndOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // The same user block is given for new and old users, so the scene applies whichever group
        // the app puts the device in.
        String user = "{\"mode\": 1, \"state\": 1, \"max_show_count\": 3}";
        // A type 2 scene named n_log_app_ps_new_file; the common block allows three shows a day
        // across the whole day.
        SceneManager.getInstance().getSceneRecorder().parse("{\"enable\": true, \"datas\": {\"common\": {\"scene_time_interval\": 30,"
                + " \"scene_times_per_day\": 3, \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}]},"
                + " \"scenes\": {\"n_log_app_ps_new_file\": {\"scene_type\": 2, \"mode\": 1, \"priority\": 5,"
                + " \"new_user\": " + user + ", \"old_user\": " + user + "}}}}", 0, true);
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/PicsArt/edit.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[3000]);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FileWatcher watcher = LogManager.getInstance().startWatching();
        // The event is delivered directly, so no real file observer has to fire.
        watcher.onEvent(new FileEvent(1, 256, new ScanItem(0, picture.getPath(), picture.getName(), picture.lastModified(), picture.length()), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The heads-up is posted under id 1988.
        Dialogs.await("the photo-app heads-up", () -> shadowOf(nm).getNotification(1988) != null);
        Notification notice = shadowOf(nm).getNotification(1988);
        // The notification uses a custom RemoteViews layout; applying it into a throwaway parent
        // yields real TextViews to read.
        View shown = notice.contentView.apply(app, new FrameLayout(app));
        // Expected title: the title format filled with the first entry of the new-file type names,
        // with the formatted 3000-byte size appended directly after it.
        assertEquals(String.format(app.getString(R.string.notification_new_file_title), app.getResources().getStringArray(R.array.new_file_types)[0])
                + FileSizeFormatter.formatSize(3000), ((TextView) shown.findViewById(R.id.scene_notifi_txt_title)).getText().toString());
        assertEquals(app.getString(R.string.touch_to_view), ((TextView) shown.findViewById(R.id.scene_notifi_txt_desc)).getText().toString());
        // Sending the saved broadcast intent does what a tap on the notification would do.
        app.sendBroadcast(shadowOf(notice.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash gets the action inside the key_extra_bundle bundle, not as a top-level extra.
        assertEquals("show_file_log", splash.getBundleExtra("key_extra_bundle").getString("action"));
    }
}
