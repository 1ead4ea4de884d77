/*
 * Builds a 500-byte file with a mixed-case name and an old timestamp, and shows that SearchFilter
 * accepts it only when the keyword, size range and date range all match. A bound of -1 leaves that
 * side open, and reset clears earlier criteria.
 */
package com.ez.explorer.pop.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keywordSizeAndDateMustAllMatchUntilReset() throws Exception {
        File file = new File(tmp.getRoot(), "Holiday Photo.JPG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[500]);
        }
        file.setLastModified(1_000_000L);
        LocalFile entry = new LocalFile(file);
        SearchFilter filter = new SearchFilter();
        // The keyword "  photo " matches "Holiday Photo.JPG", so surrounding spaces are trimmed
        // and case is ignored.
        filter.setKeyword("  photo ");
        filter.setSizeRange(100, -1);
        assertTrue(filter.accept(entry));

        filter.setDateRange(2_000_000L, -1);
        assertFalse(filter.accept(entry));
        filter.setDateRange(-1, -1);
        // The date bounds are opened again, so only the 400-byte size maximum rejects the 500-byte
        // file.
        filter.setSizeRange(-1, 400);
        assertFalse(filter.accept(entry));

        filter.reset();
        filter.setKeyword("trip");
        assertFalse(filter.accept(entry));
    }
}
