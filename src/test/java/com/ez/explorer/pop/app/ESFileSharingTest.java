/*
 * Drives the app's share entry point under Robolectric. A send intent opens ESFileSharingActivity,
 * and its chooser dialog has a LAN item at position 0 and a cloud item at position 1 when the
 * default locale is China. The LAN path forwards the streams to LocalFileSharingActivity, which
 * copies content-URI data into files listed in FileTransferSendActivity.sharedFilePaths. The cloud
 * path refuses several files and files in the app's own data, asks for a login when no token is
 * cached, and otherwise shows a share dialog of other apps. Dialogs.latest reaches the newest
 * dialog, and shareToCloud holds the setup that the cloud tests share.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.filetransfer.FileTransferSendActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.pcs.PcsLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.promo.DeviceRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ESFileSharingTest {
    /**
     * Captured when the test object is built so that restore can undo the Locale.CHINA that
     * several tests set. The default locale is JVM-wide and would otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void shareIntentOffersLanOrCloudAndCloudRefusesSeveralFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before the activity is built, so the chooser is created under the Chinese region in
        // which these tests expect a cloud item at position 1.
        Locale.setDefault(Locale.CHINA);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg"))));
        // Checks that the manifest routes ACTION_SEND_MULTIPLE of images to ESFileSharingActivity.
        // The first resolved activity whose name contains "ESFile" must be that class, and
        // findFirst().get() throws, failing the test, if none matches.
        assertEquals(ESFileSharingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).stream().filter(r -> r.activityInfo.name.contains("ESFile")).findFirst().get().activityInfo.name);
        ESFileSharingActivity activity = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();
        Dialog chooser = Dialogs.latest();
        ListView items = Dialogs.first(chooser, ListView.class);

        // Position 1 is the cloud item. With two URIs it must only toast the several-files
        // refusal.
        items.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.pcs_share_multiple_refused), ShadowToast.getTextOfLatestToast());

        // Position 0 is the LAN item. The intent it starts must still carry both URIs, so its
        // stream list has size 2.
        items.performItemClick(null, 0, 0);
        Intent lan = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalFileSharingActivity.class.getName(), lan.getComponent().getClassName());
        assertEquals(2, lan.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void lanSendTakesTheFileBehindAContentUri() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri photo = Uri.parse("content://com.other.gallery/photos/7");
        // Three bytes sit behind another app's content URI, so the LAN send has to read them
        // through the ContentResolver because there is no file path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // A loopback device entry gives the LAN screen's list a row at position 0 to tap.
        DeviceRegistry.addDevice(new byte[]{127, 0, 0, 1}, "pc");
        LocalFileSharingActivity lan = Robolectric.buildActivity(LocalFileSharingActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photo)).setup().get();
        Dialogs.first(lan.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        // The first shared path must name a real file holding exactly the 3 registered bytes,
        // which shows the content was copied out to disk.
        assertEquals(3, new File(FileTransferSendActivity.sharedFilePaths.get(0)).length());
    }

    /** The share screen for one file (Chinese region), its cloud item tapped. */
    private ESFileSharingActivity shareToCloud(Uri file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Locale.setDefault(Locale.CHINA);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, file);
        ESFileSharingActivity activity = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();
        // Taps position 1, the cloud item, on the newest dialog. Callers then inspect the toast,
        // the finishing state or the next dialog.
        Dialogs.first(Dialogs.latest(), ListView.class).performItemClick(null, 1, 1);
        return activity;
    }

    @Test
    public void cloudRefusesAFileOfTheAppsData() {
        String data = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
        // A file URI under the app's own data directory must be rejected with the not-supported
        // toast, and the activity must finish.
        ESFileSharingActivity activity = shareToCloud(Uri.parse("file://" + data + "/shared_prefs/settings.xml"));
        assertEquals(activity.getString(R.string.operation_not_supported_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cloudAsksToLogInFirstAndTheStandInEndsItNotLoggedIn() throws Exception {
        // Clearing the cached token makes the cloud path show PcsLoginDialog instead of sharing at
        // once.
        PcsCache.getInstance().setToken(null);
        ESFileSharingActivity activity = shareToCloud(Uri.parse("file:///sdcard/a.jpg"));
        Dialog login = Dialogs.latest();
        assertTrue(login instanceof PcsLoginDialog && login.isShowing());
        PcsLoginTest.tap(login, "login:");
        // The login tap finishes the activity asynchronously, so the test waits for that before
        // checking that the dialog is dismissed and the session is still not logged in.
        Dialogs.await(activity::isFinishing);
        assertFalse(login.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(PcsCache.getInstance().isLoggedIn());
    }

    @Test
    public void savedTokenSharesAtOnceAndTheShareDialogListsTheShareAppsButThisOne() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // Registers two text/plain ACTION_SEND handlers, one in another package and one under this
        // app's own package name. A final count of 1 shows the share dialog leaves out the app's
        // own entry.
        for (ComponentName app : new ComponentName[]{new ComponentName("com.other.chat", "com.other.chat.Send"), new ComponentName(self, self + ".Share")}) {
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, text);
        }
        // A saved account and token, loaded as a session next, let the cloud tap skip the login
        // dialog and go straight to the share dialog.
        AppSettings.getInstance().setAccount("ann", "t0k");
        PcsLoginTest.readSavedSession();
        try {
            ESFileSharingActivity activity = shareToCloud(Uri.parse("file:///sdcard/a.jpg"));
            Dialog share = Dialogs.latest();
            assertNotNull(Dialogs.withText(share, activity.getString(R.string.cloud_share_title)));
            ListView apps = Dialogs.first(share, ListView.class);
            assertEquals(1, apps.getAdapter().getCount());
        } finally {
            // Runs in finally because PcsCache is a process-wide singleton. Later tests then start
            // logged out even if an assertion above fails.
            PcsCache.getInstance().setToken(null);
        }
    }
}
