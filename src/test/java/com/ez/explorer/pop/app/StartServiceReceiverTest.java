/*
 * Tests the boot path into the start receiver and the storage notification it may post. With the
 * resident toolbar setting left off, a boot broadcast posts nothing. With it on, the
 * notification's small icon reflects used storage, and its analysis button opens the explorer on
 * the analysis page. A shared helper sends the boot broadcast to the app's own package and waits
 * for the notification whose id is the sdcard_notification_ics layout id.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;

import app.promo.ResidentToolbarPrefs;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StartServiceReceiverTest {
    @Test
    public void bootReachesTheStartReceiverWhichLeavesTheStorageNotificationOffWhenItIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        assertTrue(shadowOf(app).hasReceiverForIntent(boot));
        // ReceiverUtil must already report its receiver as registered, before any broadcast is
        // sent.
        assertTrue(com.ez.explorer.util.ReceiverUtil.isRegistered());
        app.sendBroadcast(boot);
        // Idling runs the receiver, and the empty notification list then shows that nothing was
        // posted while the setting is off.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void withTheStorageNotificationOnBootPostsItWithTheIconOfTheUsedPercent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResidentToolbarPrefs.setEnabled(true);
        // 1000 blocks in total with 250 free and 250 available means 750 of 1000 are used, 75
        // percent, which is expected to select the image_nt_sd_75 icon.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        Notification shown = bootNotification(app);
        assertEquals(R.drawable.image_nt_sd_75, shown.getSmallIcon().getResId());
    }

    @Test
    public void theStorageNotificationsAnalysisButtonOpensTheAnalysisPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResidentToolbarPrefs.setEnabled(true);
        Notification shown = bootNotification(app);
        // The RemoteViews are inflated into a throwaway FrameLayout so that the button's click,
        // which starts an activity, can be fired.
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.sdcard_notification_analysis_rl).performClick();
        Intent explorer = shadowOf(app).getNextStartedActivity();
        // The explorer is built from the started intent, so the page it opens follows what that
        // intent carries.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, explorer).setup().get();
        assertTrue(activity.getCurrentPage() instanceof AnalysisPageView);
    }

    /** Sends the boot broadcast and waits for the storage notification it posts. */
    private static Notification bootNotification(Application app) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by an id equal to the layout resource id.
        Dialogs.await("the storage notification", () -> shadowOf(nm).getNotification(R.layout.sdcard_notification_ics) != null);
        return shadowOf(nm).getNotification(R.layout.sdcard_notification_ics);
    }
}
