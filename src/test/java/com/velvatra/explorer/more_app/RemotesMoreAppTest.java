/*
 * Robolectric tests of the more-apps prompt that the explorer offers after the launcher has
 * counted starts. Each test starts both activities twice. setUp clears the static state of
 * RemotesMoreApp first.
 */
package com.velvatra.explorer.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.velvatra.explorer.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemotesMoreAppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted before any activity starts, so the activities find storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The list and the dialog are static fields that outlive a test, so clearing them keeps
        // one test's result out of the next.
        RemotesMoreApp.listMoreAppp.clear();
        RemotesMoreApp.mDialogMoreApp = null;
    }

    /** The launcher (which counts the start) and then the explorer, which offers the more-apps prompt. */
    private void start() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        Robolectric.buildActivity(FileExplorerActivity.class).setup();
    }

    @Test
    public void secondStartOffersAnAppThatIsNotInstalled() {
        // One entry whose package is not installed under Robolectric. commit() writes
        // synchronously, so the value is stored before the activities read it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("more_app",
                "{\"apps\":[{\"pkm\":\"org.example.notes\",\"title\":\"Notes\",\"icon\":\"\",\"des\":\"Quick notes\","
                        + "\"cover\":\"\",\"priority\":\"1\"}]}").commit();
        start();
        // After one start the dialog is not made yet. On the second start it shows, titled with
        // the entry's title.
        assertNull(RemotesMoreApp.mDialogMoreApp);
        start();
        assertTrue(RemotesMoreApp.mDialogMoreApp.isShowing());
        assertEquals("Notes", shadowOf(RemotesMoreApp.mDialogMoreApp).getTitle().toString());
        assertEquals(1, RemotesMoreApp.listMoreAppp.size());
    }

    @Test
    public void minusOneMeansNoApps() {
        // No more_app value is stored here, so two starts leave the list empty and make no dialog.
        start();
        start();
        assertEquals(0, RemotesMoreApp.listMoreAppp.size());
        assertNull(RemotesMoreApp.mDialogMoreApp);
    }
}
