/*
 * Loads a scene config with one full-screen scene, fires a power-connected broadcast, and follows
 * the started SceneFullScreenActivity through a Back press. The test checks the class of each
 * started activity and the page's finishing state, and only that the title is not empty.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen new-file guide from the scene config: its page shows the title; Back opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenSceneTest {
    @Test
    public void theFullScreenGuideShowsAndBackOpensTheExplorer() {
        Application app = RuntimeEnvironment.getApplication();
        // The config's time scope runs from 00:00 to 23:59, so the hour the test runs at does not
        // keep the scene from showing.
        SceneManager.getInstance().getSceneRecorder().parse("{\"enable\": true, \"datas\": {\"common\": {\"scene_time_interval\": 30,"
                + " \"scene_times_per_day\": 3, \"scene_times_scope\": [{\"sTime\": \"00:00\", \"eTime\": \"23:59\"}]},"
                + " \"scenes\": {\"filenotify_new_file\": {\"scene_type\": 6, \"mode\": 1, \"priority\": 5,"
                + " \"all_user\": {\"mode\": 1, \"max_show_count\": 3}}}}}", 0, true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper lets the broadcast receiver run and start the activity before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneFullScreenActivity.class.getName(), started.getComponent().getClassName());

        SceneFullScreenActivity page = Robolectric.buildActivity(SceneFullScreenActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(((TextView) page.findViewById(R.id.scene_fs_txt_title)).getText().length() > 0);
        // Back both starts the explorer and finishes the full-screen page.
        page.onBackPressed();
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
