/*
 * First, opening the windows screen from the explorer's menu must leave the ads_banner container
 * with no children. Second, ConfigFlurry must store a version string and the update-dialog flag
 * for a Context, and the flag must read false until it is set.
 */
package com.velvatra.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.navigation.MultiWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
    @Test
    public void windowsScreenBannerStaysEmptyWithoutFill() {
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // The menu click only records the MultiWindowActivity start, so the test builds that
        // screen from the recorded intent.
        shadowOf(explorer).clickMenuItem(R.string.new_navi_windows);
        Activity grid = Robolectric.buildActivity(MultiWindowActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        ViewGroup banner = grid.findViewById(R.id.ads_banner);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void configFlurryKeepsVersionAndUpdateDialogFlag() {
        // The activity is built but not set up, which is enough for ConfigFlurry, since it is only
        // given a Context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(ConfigFlurry.isOpenDialogUpdate(activity));
        ConfigFlurry.setVersionNow(activity, "2.1");
        ConfigFlurry.setControlDialogUpdate(activity, true);
        assertEquals("2.1", ConfigFlurry.getVersionNow(activity));
        assertTrue(ConfigFlurry.isOpenDialogUpdate(activity));
    }
}
