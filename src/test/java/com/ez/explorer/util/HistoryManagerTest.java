package com.ez.explorer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    @Test
    public void savedHistoryReloadsWithTargetsFirstAndNoRepeats() throws Exception {
        HistoryManager h = HistoryManager.getInstance();
        h.load();
        h.add("/sdcard/DCIM/", false);
        h.add("/sdcard/Music/", false);
        h.add("/sdcard/Download/", true);
        h.add("/sdcard/DCIM/", true);
        h.saveHistory();
        h.clearVisitedPaths();
        h.clearRecentPaths();

        h.load();
        HistoryManager.HistoryEntry[] e = h.getRecentEntries();
        assertEquals(3, e.length);
        assertEquals("/sdcard/DCIM/", e[0].path);
        assertEquals("DCIM", e[0].title);
        assertEquals("/sdcard/Download/", e[1].path);
        assertEquals("/sdcard/Music/", e[2].path);
    }
}
