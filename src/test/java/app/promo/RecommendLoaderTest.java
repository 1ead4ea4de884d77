/*
 * Tests RecommendLoader against a local config server that setUp starts and tearDown stops for
 * each test. load() asks CmsFetcher for group nineteen, waits for the reply and then loads a new
 * loader at once. The Properties test instead uses the loader the module registry built. The
 * filtering test checks getRecommends: an item shown four times and an item for an installed app
 * both drop out, and a package with no entry gets null.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.messagebox.ModuleRegistry;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.AppPropertyDialogTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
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
        // Capacity one suffices because only the first arrival is waited for.
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(1);
        CmsFetcher.requestData(ConfigIds.idGroupNineteen, (key, data) -> arrived.add(key));
        // Blocks for up to 10 seconds for the fetch callback.
        arrived.poll(10, TimeUnit.SECONDS);
        RecommendLoader loader = new RecommendLoader();
        // loadNow runs after the data has arrived, so the new loader reads it.
        loader.loadNow();
        return loader;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The explorer's Properties of an APK (viewer.apk: org.example.viewer, installed) shows a card of its group; its tap opens the page. */
    @Test
    public void anApksPropertiesShowARecommendationThatOpensItsPage() throws Exception {
        // After initModules, getModule returns the loader registered for group nineteen.
        ModuleRegistry.getInstance().initModules();
        RecommendLoader loader = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupNineteen);
        // loadNow returns null until the config is present, so polling it waits for the fetch.
        Dialogs.await("the recommendation config", () -> loader.loadNow() != null);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/viewer.apk");
        apk.getParentFile().mkdirs();
        // Copies the bundled test APK into Download so the Properties dialog has a real file to
        // read.
        try (InputStream in = getClass().getResourceAsStream("/viewer.apk")) {
            Files.copy(in, apk.toPath());
        }
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "org.example.viewer";
        // Marks the APK's own package as installed.
        shadowOf(app.getPackageManager()).installPackage(viewer);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        Dialog dialog = AppPropertyDialogTest.properties(activity, apk.getParent(), "viewer.apk");
        ((ViewGroup) dialog.findViewById(R.id.app_detail_frm_content)).getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened page must be one of the two example URLs; on failure the message shows the
        // actual data string.
        assertTrue(opened.getDataString(), opened.getDataString().matches("https://www.example.org/(notes|guide)"));
    }

    @Test
    public void installedAppsAndItemsShownFourTimesAreDropped() throws Exception {
        RecommendLoader loader = load();
        RecommendItem page = loader.getRecommends("org.example.viewer").get(1);
        for (int i = 0; i < 4; i++) {
            // Each setData counts one show of the item, and four shows drop it from the list.
            new SmallRecommendCard(app).setData(page);
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        // Installing the notes package drops its item as well, so the viewer's list ends up empty.
        shadowOf(app.getPackageManager()).installPackage(notes);
        assertEquals(0, loader.getRecommends("org.example.viewer").size());
        // A package with no recommendation entry gets null, not an empty list.
        assertNull(loader.getRecommends("org.example.other"));
    }
}
