/*
 * Follows the launch path from FirstActivity to NewSplashActivity, where a privacy consent dialog
 * appears. Agreeing forwards to FileExplorerActivity at HOME_PATH after two virtual seconds.
 * Declining finishes the splash without starting anything else. Storage access is granted before
 * each test.
 */
package com.velvatra.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @Before
    public void storageAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Checks that the application class is FileExplorerApplication, and that FirstActivity
     * finishes at once after starting the splash. It then builds the splash from that recorded
     * intent.
     */
    private NewSplashActivity splashFromLauncher() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileExplorerApplication);
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewSplashActivity.class, next).setup().get();
    }

    @Test
    public void launcherGoesThroughTheSplashAndConsentToTheExplorer() {
        NewSplashActivity splash = splashFromLauncher();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.gdpr_agree).performClick();
        // Two seconds of virtual time let the splash's delayed forward run after consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        // The static instance and the window title must both show HOME_PATH.
        assertEquals(FileExplorerActivity.HOME_PATH, FileExplorerActivity.getInstance().getCurrentPath());
        assertEquals(FileExplorerActivity.HOME_PATH, explorer.getTitle().toString());
    }

    @Test
    public void decliningThePrivacyConsentClosesTheApp() {
        NewSplashActivity splash = splashFromLauncher();
        ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_decline).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // Null means that, after declining, the splash started no activity at all.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
