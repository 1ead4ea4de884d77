package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.ui.pcs.PcsAuthHelper;
import com.ez.explorer.ui.pcs.PcsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import app.promo.FileOps;
import pcsserver.PcsServer;

@RunWith(RobolectricTestRunner.class)
public class CloudShareDialogTest {

    @Test
    public void cloudFileGetsALinkForTheShareAppsButThisOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        for (ComponentName app : new ComponentName[]{new ComponentName("com.other.chat", "com.other.chat.Send"),
                new ComponentName(activity.getPackageName(), activity.getPackageName() + ".Share")}) {
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, send);
        }
        PcsServer server = new PcsServer("t0k", 1, 0);
        try {
            // The base URL is committed to default preferences before the token is requested, so
            // the request goes to this local server.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(FileOps.PREF_BASE_URL, server.getBaseUrl()).commit();
            PcsCache.getInstance().setToken(PcsAuthHelper.requestToken(activity, "login:x", false, null, null));
            FileTaskRunner.shareToPcs(activity, "pcs://ann/files/report.pdf", null);
            Dialog dialog = Dialogs.latest();
            ListView apps = Dialogs.first(dialog, ListView.class);
            assertEquals(1, apps.getAdapter().getCount());
            // Waits for the share-via label before asserting that the list is enabled and clicking
            // it.
            Dialogs.await(() -> Dialogs.withText(dialog, activity.getString(R.string.action_share_via)) != null);
            assertTrue(apps.isEnabled());

            apps.performItemClick(null, 0, 0);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.other.chat", sent.getComponent().getPackageName());
            assertNotNull(sent.getStringExtra(Intent.EXTRA_TEXT));
            // The extra text is passed as the assertion message, so a failure shows the link that
            // was actually sent.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(server.getBaseUrl() + "/u/"));
        } finally {
            server.stop();
            PcsCache.getInstance().setToken(null);
        }
    }
}
