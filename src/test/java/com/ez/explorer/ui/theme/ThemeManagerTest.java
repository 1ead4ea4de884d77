/*
 * Checks ThemeManager under the night qualifier: night mode follows the device, and the default
 * theme keeps the format_folder icon. tearDown resets the singleton so this state does not leak
 * into other tests.
 */
package com.ez.explorer.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    @After
    public void tearDown() {
        ThemeManager.reset();
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeFollowsTheDeviceAndTheDefaultThemeKeepsTheAppsFolderIcon() {
        assertTrue(ThemeManager.getInstance().isNightMode());
        assertEquals(R.drawable.format_folder, ThemeManager.getInstance().getFolderIconId());
    }
}
