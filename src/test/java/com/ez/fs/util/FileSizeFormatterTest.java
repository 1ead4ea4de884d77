/*
 * Plain JUnit checks of FileSizeFormatter, which handles size text, rounding to disk clusters and
 * file-name validation.
 */
package com.ez.fs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileSizeFormatterTest {

    @Test
    public void humanSizes() {
        assertEquals("0 B", FileSizeFormatter.formatSize(0));
        assertEquals("1023 B", FileSizeFormatter.formatSize(1023));
        // 1536 is 1.5 × 1024, so it shows as "1.5 KB". 9 << 28 is 9 × 2^28 = 2.25 × 2^30, so the
        // next line expects "2.25 GB".
        assertEquals("1.5 KB", FileSizeFormatter.formatSize(1536));
        assertEquals("2.25 GB", FileSizeFormatter.formatSize(9L << 28));
        assertEquals("1.5K", FileSizeFormatter.formatSizeShort(1536));
        // 230 << 20 is exactly 230 × 2^20, shown in short form as "230M".
        assertEquals("230M", FileSizeFormatter.formatSizeShort(230L << 20));
        assertEquals("MB", FileSizeFormatter.getUnitSuffix(FileSizeFormatter.getUnitSize(3L << 20)));
    }

    @Test
    public void diskSizeRoundsToClusters() {
        // A 1-byte file on a 100 MiB volume still takes 4096 bytes. The next line rounds 32769,
        // one byte past 32768, up to 65536 on a 16 GiB volume, while zero bytes stays zero.
        assertEquals(4096, FileSizeFormatter.getDiskSize(1, 100L << 20));
        assertEquals(65536, FileSizeFormatter.getDiskSize(32769, 16L << 30));
        assertEquals(0, FileSizeFormatter.getDiskSize(0, 16L << 30));
    }

    @Test
    public void fileNames() {
        assertTrue(FileSizeFormatter.isValidFileName("report 1.txt"));
        // A slash or a bare ".." makes a single name invalid. isValidFilename, spelled with a
        // lowercase n, accepts a full path with slashes.
        assertFalse(FileSizeFormatter.isValidFileName("a/b"));
        assertFalse(FileSizeFormatter.isValidFileName(".."));
        assertTrue(FileSizeFormatter.isValidFilename("/sdcard/out/x.zip"));
        // Both ':' and '?' become '_'.
        assertEquals("a_b_c", FileSizeFormatter.formatName("a:b?c"));
        assertEquals("tar", FileSizeFormatter.getExtension("x.tar"));
    }
}
