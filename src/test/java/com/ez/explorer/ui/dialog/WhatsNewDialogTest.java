/*
 * Tests the settings screen's What's new row under two network states. It does this by setting the
 * ConnectivityManager shadow's active network to null and then back to the original. It also
 * checks that opening the dialog stores the version that was shown.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ez.explorer.pop.app.PopPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewDialogTest {
    /** Settings > What's new shows the three groups online, nothing offline; it records the installed version (the manifest's versionName). */
    @Test
    public void whatsNewShowsOnlineOnly() {
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // The default active network is kept so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Position 2 of the settings list is the What's new row. With no active network, no dialog
        // appears at all.
        rows.performItemClick(null, 2, 2);
        assertNull(Dialogs.latest());
        shadowOf(cm).setActiveNetworkInfo(online);
        rows.performItemClick(null, 2, 2);
        // Dialogs.first returns the first ExpandableListView found in the dialog, and its adapter
        // is expected to have 3 groups.
        assertEquals(3, Dialogs.first(Dialogs.latest(), ExpandableListView.class).getExpandableListAdapter().getGroupCount());
        // Reads the stored version back from AppSettings2 under the key whats_new_version.
        assertEquals("1.0", com.ez.explorer.pop.AppSettings2.getInstance().getString("whats_new_version", null));
    }
}
