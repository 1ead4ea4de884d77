/*
 * Drives the address bar without layout. A path is split into child segment views, and taps on
 * those segments reach the registered click listener with the segment's index and the total count.
 * The tests check that a loading flag drops taps and that a style with clickable off leaves a
 * segment without a click listener.
 */
package com.ez.explorer.ui.addressbar;

import android.view.View;
import android.widget.TextView;

import com.ez.explorer.ui.addressbar.style.AddressBarStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdvancedAddressBarTest {

    @Test
    public void segmentTapReportsIndexAndCountUnlessLoading() {
        AdvancedAddressBar bar = new AdvancedAddressBar(RuntimeEnvironment.getApplication(), null);
        final List<int[]> taps = new ArrayList<>();
        bar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressClick(View view, int index, int count) {
                taps.add(new int[]{index, count});
            }
        });
        bar.setCurrentPath("/storage/emulated/0/Download");

        // For this path the bar holds five children, and the last shows the final folder name.
        assertEquals(5, bar.getChildCount());
        assertEquals("Download", ((TextView) bar.getChildAt(4)).getText().toString());
        bar.getChildAt(1).performClick();
        // The tap on child 1 happens before loading starts and is recorded. The tap on child 2
        // comes after setIsLoading(true) and must produce no callback, so taps ends with the
        // single entry {1, 5}.
        bar.setIsLoading(true);
        bar.getChildAt(2).performClick();

        assertEquals(1, taps.size());
        assertEquals(1, taps.get(0)[0]);
        assertEquals(5, taps.get(0)[1]);
    }

    @Test
    public void unclickableStyleLeavesCurrentSegmentInert() {
        AdvancedAddressBar bar = new AdvancedAddressBar(RuntimeEnvironment.getApplication(), null);
        AddressBarStyle style = new AddressBarStyle();
        style.clickable = false;
        // The style with clickable false is applied before the display paths are set, and child 1
        // is then expected to carry no click listener at all.
        bar.setDrawableRes(style);
        bar.setDisplayPaths("Home", "Music");

        assertFalse(bar.getChildAt(1).hasOnClickListeners());
    }
}
