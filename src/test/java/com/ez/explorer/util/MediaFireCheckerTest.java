package com.ez.explorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaFireCheckerTest {

    @Test
    public void mediaFireNamesNeedThreeLettersAndKeepTheirExtension() {
        String file = "webdav://www.mediafire.com/docs/report.pdf";
        assertFalse(MediaFireChecker.checkFolderName(true, file, "ab"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mediafire_foldername_length_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(MediaFireChecker.checkFolderName(true, file, "abc"));
        assertFalse(MediaFireChecker.checkFolderName(false, file, "report.txt"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mediafire_foldername_change_ext_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(MediaFireChecker.checkFolderName(false, file, "final.pdf"));
        assertTrue(MediaFireChecker.checkFolderName(true, "ftp://files.lan/docs/", "ab"));
    }
}
