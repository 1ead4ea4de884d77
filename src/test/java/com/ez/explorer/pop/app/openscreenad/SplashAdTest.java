/*
 * Exercises the launch splash screen against the local config server. setUp prepares the state the
 * splash reads before a launch: storage permission, privacy consent, the ad switch and show
 * counter in preferences, a loaded ad config, and the ad picture already in the image loader's
 * disk cache. tearDown stops the server. One test follows the ad from its skip countdown to its
 * link and on to the explorer; the other shows that a premium sku suppresses the ad.
 */
package com.ez.explorer.pop.app.openscreenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.messagebox.ModuleRegistry;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.CmsFetcherTest;
import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private CmsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = CmsFetcherTest.serve();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Preferences are written with commit, which writes synchronously, so the activity built
        // in each test already reads them.
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("privacy_consent_agreed", true).commit();
        // splash ads are on, and earlier launches passed the interval
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("splash_ad_count", 1).commit();
        app.getSharedPreferences("pref_open_SCREEN", Context.MODE_PRIVATE).edit().putInt("key_splash_show_number", 5).commit();
        ModuleRegistry.getInstance().initModules();
        CmsLoader ads = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupTwentyTwo);
        // The registry loads the ad group asynchronously, and waiting here means each test starts
        // with the served config already in memory.
        Dialogs.await("the splash ad config", () -> ads.loadNow() != null);
        // the ad picture was fetched on an earlier launch
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                .save("splash_ad.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        // Stopped after every test, including failed ones, because each setUp starts a new server.
        server.stop();
    }

    @Test
    public void configuredAdShowsWithSkipCountdownAndOpensItsLink() {
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_flag_tv).getVisibility());
        View skip = splash.findViewById(R.id.splash_skip_btn);
        // The skip button starts hidden and appears only after a countdown; 2.5 s of main-looper
        // time is enough for it to show.
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Tapping the picture opens the ad's configured link with ACTION_VIEW. The splash still
        // moves on to the explorer once a further 4 s of looper time has passed.
        splash.findViewById(R.id.ad_show_img).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/spring", link.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumUserGetsNoSplashAd() {
        // A premium sku set in AppSettings overrides the ad setup from setUp: no ad flag is shown,
        // and within one second the splash hands over to the explorer and finishes.
        AppSettings.getInstance().setPremiumSku("es_premiun_global1m_1211");
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.ad_flag_tv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
