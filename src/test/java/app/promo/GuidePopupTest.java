/*
 * Checks that the home scroll guide popup shows on the first launch after install, closes on a
 * tap, and is not shown again on a second launch.
 */
package app.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidePopupTest {
    @Test
    public void guideShowsOnceAndATapClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the package's first-install time to the current moment before the first launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        // The flag is already false while the guide is still up, so showing the guide is what
        // marks it as seen, not the tap.
        assertFalse(AppSettings2.getInstance().shouldShowHomeScrollGuide());

        guide.getContentView().performClick();
        assertFalse(guide.isShowing());

        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup is still the first one, so the second launch created no new guide.
        assertSame(guide, shadowOf(app).getLatestPopupWindow());
    }
}
