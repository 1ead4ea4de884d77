/*
 * Feeds the message box loader a parsed config by hand and checks the notification it posts. The
 * notice shows the title and both pictures in its small and big views. Its tap broadcasts an
 * intent that starts the explorer, which in turn opens the message's web page. Parsing the same
 * config again posts nothing, while a config with a new id and title posts a fresh notice. Every
 * step after a parse idles the main looper, because the notice is built in the background.
 */
package com.ez.explorer.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import com.ez.explorer.pop.view.FileExplorerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.promo.ConfigIds;

/**
 * A new message of the message box config (as it arrives, parsed) gives one heads-up (its title and pictures); its tap
 * opens the explorer, which opens the message's page. A later message of another id in the same session gets its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxNoticeTest {
    @Test
    public void aNewMessageIsNotifiedOnceAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageBoxLoader loader = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupOne);
        // A 4×4 PNG in the cache serves as both the big and the background picture, so the image
        // views get a real drawable.
        File picture = new File(app.getCacheDir(), "news.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scene carries id m2, the title, the page url and the two picture paths.
        String scene = "{\"mode\": 1, \"id\": \"m2\", \"title\": \"What's new\", \"url\": \"https://www.example.org/news/m2\","
                + " \"big_img\": \"" + picture + "\", \"bg_img\": \"" + picture + "\"}";
        // The time scope runs from 00:00 to 23:59, so almost any time of day falls inside it. The
        // same scene is given as both the matched and the fallback case.
        String config = "{\"name\": \"message_box\", \"enable\": true, \"datas\": {\"latest_id\": \"m2\", \"url\": \"https://www.example.org/news/m2\","
                + " \"content\": {\"title\": \"What's new\"}, \"scene\": {\"mode\": 1, \"type\": 1,"
                + " \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}], \"matched\": " + scene + ", \"fallback\": " + scene + "}}}";
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        loader.parse(config, 2, false);
        // Up to 100 rounds of 20 ms until the manager holds a notification.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(nm).size());
        Notification news = shadowOf(nm).getAllNotifications().get(0);
        // Applying the RemoteViews inflates them into real views, so the title and picture can be
        // read.
        View small = news.contentView.apply(app, new FrameLayout(app));
        assertEquals("What's new", ((TextView) small.findViewById(R.id.messagebox_notifi_txt_title)).getText().toString());
        assertNotNull(((ImageView) small.findViewById(R.id.messagebox_notifi_img)).getDrawable());
        View big = news.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("What's new", ((TextView) big.findViewById(R.id.messagebox_notifi_txt_title)).getText().toString());
        assertNotNull(((ImageView) big.findViewById(R.id.messagebox_notifi_big_img)).getDrawable());

        // The tap is replayed by broadcasting the pending intent's saved intent. The receiver then
        // starts the explorer from the application context.
        app.sendBroadcast(shadowOf(news.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent explorer = shadowOf(app).getNextStartedActivity();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, explorer).setup().get();
        // The explorer, built from that intent, starts the message's page at once.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.org/news/m2", page.getStringExtra("url"));

        // The same config again leaves the manager empty. m2 gets no second notice, and the first
        // one is no longer posted.
        loader.parse(config, 2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());

        // Swapping the id to m3 and changing the title makes a message the loader has not shown
        // yet.
        loader.parse(config.replace("m2", "m3").replace("What's new", "Shared folders"), 2, false);
        Dialogs.await("the second message's heads-up", () -> shadowOf(nm).size() == 1);
        View second = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Shared folders", ((TextView) second.findViewById(R.id.messagebox_notifi_txt_title)).getText().toString());
    }
}
