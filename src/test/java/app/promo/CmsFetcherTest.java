/*
 * Fetches one config group from a local CmsServer through CmsFetcher and parses the answer with
 * ConfigLoader. serve() is shared with other tests. It starts the server and stores its base URL
 * in the default shared preferences before any request is made. Each test stops the server
 * afterwards.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.ez.explorer.pop.app.openscreenad.AdConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsFetcherTest {
    /** Group 22 (ConfigIds.idGroupTwentyTwo): the splash ad config. */
    private static final String SPLASH_AD = "22";
    private CmsServer server;

    /** The replacement config server on loopback, set as the app's config base. */
    public static CmsServer serve() throws IOException {
        CmsServer server = CmsServer.startDefault();
        // commit() writes synchronously, so the base URL is in place before the first request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CmsFetcher.PREF_BASE_URL, server.getBaseUrl()).commit();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String fetch(String key) throws InterruptedException {
        // The queue holds one answer. A null payload becomes an empty string because the queue
        // takes no nulls, and poll returns null if nothing arrives within 10 seconds.
        final BlockingQueue<String> arrived = new ArrayBlockingQueue<>(1);
        CmsFetcher.requestData(key, (itemKey, data) -> arrived.add(data == null ? "" : data));
        return arrived.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void splashAdConfigArrivesFromServerAndParses() throws Exception {
        String data = fetch(SPLASH_AD);
        // The fetched data is also what CmsFetcher returns afterwards for the same key.
        assertEquals(data, CmsFetcher.getData(SPLASH_AD));
        ConfigLoader<AdConfigData> loader = new ConfigLoader<>(new AdConfigData());
        loader.parse(data);
        assertTrue(loader.success && loader.enabled);
        assertEquals("open_screen_ad", loader.result.cmsName);
        assertEquals("https://www.example.org/spring", loader.result.ads.get(0).actionUrl);
    }
}
