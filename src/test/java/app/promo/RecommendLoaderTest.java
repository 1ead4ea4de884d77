package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cmsserver.CmsServer;

/**
 * The recommendation list of group 19 from the config server, less installed apps and items shown
 * four times; a card tap opens the item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendLoaderTest {
    private CmsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = CmsFetcherTest.serve();
        app = RuntimeEnvironment.getApplication();
    }

    private RecommendLoader load() throws InterruptedException {
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(1);
        CmsFetcher.requestData(ConfigIds.idGroupNineteen, (key, data) -> arrived.add(key));
        arrived.poll(10, TimeUnit.SECONDS);
        RecommendLoader loader = new RecommendLoader();
        loader.loadNow();
        return loader;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardOpensPageOfRemoteRecommendation() throws Exception {
        RecommendLoader loader = load();
        RecommendItem notes = loader.getRecommends("org.example.viewer").get(0);
        assertEquals("Notes", notes.getTitle());

        SmallRecommendCard card = new SmallRecommendCard(app);
        card.setData(notes);
        card.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/notes", opened.getDataString());
    }

    @Test
    public void installedAppsAndItemsShownFourTimesAreDropped() throws Exception {
        RecommendLoader loader = load();
        RecommendItem page = loader.getRecommends("org.example.viewer").get(1);
        for (int i = 0; i < 4; i++) {
            new SmallRecommendCard(app).setData(page);
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        assertEquals(0, loader.getRecommends("org.example.viewer").size());
        assertNull(loader.getRecommends("org.example.other"));
    }
}
