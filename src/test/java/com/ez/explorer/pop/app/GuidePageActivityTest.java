/*
 * Follows the first-run guide. An explorer started with splash "show_app" launches
 * GuidePageActivity, whose pager has three pages and a row of three dots. On the last page,
 * checking the box and pressing start records the guide as seen, enables the new-file floating
 * notice in AppSettings2, finishes the guide and starts the explorer again. A second explorer
 * launch must not open the guide.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    @Test
    public void firstRunGuideStartsTheExplorerWithTheFloatingNotice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Overlay drawing is granted so that the checked box can enable the floating notice.
        ShadowSettings.setCanDrawOverlays(true);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra("splash", "show_app")).setup().get();
        Intent guideIntent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent).setup().get();
        // The pager's adapter and the dot row must agree: 3 pages and 3 dots.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.lin_dot)).getChildCount());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        CheckBox box = guide.findViewById(R.id.guide_page_item_checkbox);
        box.setChecked(true);
        guide.findViewById(R.id.guide_page_start_btn).performClick();

        // KEY_GUIDE_PAGE is the flag whose effect the last launch below checks: the guide is not
        // started again.
        assertTrue(AppSettings2.getInstance().getBoolean("KEY_GUIDE_PAGE"));
        assertTrue(AppSettings2.getInstance().isNewFileFloatEnabled());
        assertTrue(guide.isFinishing());
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        Intent later = shadowOf(Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra("splash", "show_app")).setup().get()).getNextStartedActivity();
        // later may be null when the explorer starts nothing, and that counts as passing.
        assertFalse(later != null && GuidePageActivity.class.getName().equals(later.getComponent().getClassName()));
    }
}
