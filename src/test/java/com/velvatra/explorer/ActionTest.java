package com.velvatra.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
    @Test
    public void bannerContainerStaysEmptyWithoutFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(ToolsAll.getIdLayout(activity, "first_activity"));
        Action.setBanner(activity);
        ViewGroup banner = activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void configFlurryKeepsVersionAndUpdateDialogFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(ConfigFlurry.isOpenDialogUpdate(activity));
        ConfigFlurry.setVersionNow(activity, "2.1");
        ConfigFlurry.setControlDialogUpdate(activity, true);
        assertEquals("2.1", ConfigFlurry.getVersionNow(activity));
        assertTrue(ConfigFlurry.isOpenDialogUpdate(activity));
    }
}
