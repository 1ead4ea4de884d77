/*
 * Drives the privacy statement flow end to end under Robolectric: the explorer's options menu
 * starts the settings screen, a settings row starts the privacy screen, and that screen is checked
 * for its title, the asset its web view loaded and closing on Back. Each hop reads the intent that
 * the previous activity started through its shadow and builds the next activity from that intent,
 * so the steps must run in this order.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /** Explorer menu Settings > Privacy statement shows the bundled statement; Back closes it. */
    @Test
    public void settingsRowShowsBundledStatementAndBackCloses() {
        // Granted before the explorer is built, because setup() runs its creation with whatever
        // permissions are granted at that moment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(explorer);
        // onPrepareOptionsMenu fills the RoboMenu so findItem can look up the settings entry,
        // whose item id is the string resource R.string.settings.
        explorer.onPrepareOptionsMenu(menu);
        explorer.onOptionsItemSelected(menu.findItem(R.string.settings));
        Intent next = shadowOf(explorer).getNextStartedActivity();
        assertEquals(PopPreferenceActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps anything the explorer put on it.
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class, next).setup().get();
        ((ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 4, 4);
        // The click on the previous line hits list position 4, the fifth row, which must be the
        // privacy entry that starts the activity captured here.
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        assertEquals(activity.getString(R.string.privacy_statement), activity.getTitle().toString());
        WebView web = activity.findViewById(R.id.privacy);
        // The statement comes from the app's bundled assets folder, not from the network.
        assertEquals("file:///android_asset/es_privacy_content.html", shadowOf(web).getLastLoadedUrl());
        // Back is delivered as a key-down through onKeyDown, and that alone must finish the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
