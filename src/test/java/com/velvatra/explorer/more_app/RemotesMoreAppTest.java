package com.velvatra.explorer.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemotesMoreAppTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemotesMoreApp.listMoreAppp.clear();
    }

    private void store(String json) {
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("more_app", json).commit();
    }

    @Test
    public void secondStartOffersAnAppThatIsNotInstalled() {
        store("{\"apps\":[{\"pkm\":\"org.example.notes\",\"title\":\"Notes\",\"icon\":\"\",\"des\":\"Quick notes\","
                + "\"cover\":\"\",\"priority\":\"1\"},{\"pkm\":\"" + activity.getPackageName() + "\",\"title\":\"Self\","
                + "\"icon\":\"\",\"des\":\"installed\",\"cover\":\"\",\"priority\":\"2\"}]}");
        CountShowMoreApp.addCount(activity);
        RemotesMoreApp.showMoreApp(activity);
        assertNull(ShadowDialog.getLatestDialog());
        CountShowMoreApp.addCount(activity);
        RemotesMoreApp.showMoreApp(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notes", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void minusOneMeansNoApps() {
        CountShowMoreApp.addCount(activity);
        CountShowMoreApp.addCount(activity);
        RemotesMoreApp.showMoreApp(activity);
        assertEquals(0, RemotesMoreApp.listMoreAppp.size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
