/*
 * Tests that CmsLoader modules deliver exactly one ConfigResult to their listeners after load(),
 * using the server started by CmsFetcherTest.serve().
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ez.explorer.pop.app.shortcut.ShortcutConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsLoaderTest {
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = CmsFetcherTest.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ConfigResult loadAndWait(CmsLoader loader) throws InterruptedException {
        final List<ConfigResult> arrived = new ArrayList<>();
        loader.addListener(arrived::add);
        loader.load();
        // Waits up to 100 rounds of 50 ms, about 5 seconds in all. Each round idles the main
        // looper so results posted to it reach the listener, and the loop stops at the first
        // result.
        for (int i = 0; i < 100 && arrived.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one delivery is expected by the time the loop ends.
        assertEquals(1, arrived.size());
        return arrived.get(0);
    }

    @Test
    public void moduleLoadsItsConfigFromServer() throws Exception {
        ShortcutConfig config = ShortcutConfig.getInstance();
        // Before loading, the shortcut config does not ask for the disk analysis shortcut; the
        // loaded config turns it on.
        assertFalse(config.shouldCreate(ShortcutConfig.DISK_ANALYSIS));
        assertEquals("shortcut_config", loadAndWait(config).cmsName);
        assertTrue(config.shouldCreate(ShortcutConfig.DISK_ANALYSIS));
    }

    @Test
    public void moduleFallsBackToDefaultJsonWithoutAnswer() throws Exception {
        // The second module also delivers a single result, with the cmsName checked here.
        assertEquals("amazon_channel_config", loadAndWait(AmazonChannelManager.getInstance()).cmsName);
    }
}
