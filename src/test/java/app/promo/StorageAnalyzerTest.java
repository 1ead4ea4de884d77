/*
 * Writes a small tree under the external storage root, indexes it with FileIndexerTest.scan, and
 * checks how StorageAnalyzer sorts the files into large, redundant and new groups. It then runs a
 * DirectoryAnalyzer for the pictures root through MediaScanDispatcher. That analyzer reports its
 * finish through a callback, so the test waits on a latch before reading the collected stats.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageAnalyzerTest {
    @Test
    public void analysisCardsAndMediaScanReadTheIndex() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File dcim = new File(root, "DCIM");
        dcim.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "big.bin"), "rw")) {
            // 11 << 20 is 11 MiB, and only this file is expected to count as large.
            big.setLength(11 << 20);
        }
        // This file, b.log and the empty text file are the three files expected as redundant.
        FileIndexerTest.write(root, "a.tmp", "x".getBytes());
        FileIndexerTest.write(root, "b.log", "log".getBytes());
        FileIndexerTest.write(root, "empty.txt", new byte[0]);
        FileIndexerTest.write(dcim, "p.jpg", new byte[40]);
        FileIndexerTest.scan(root.getPath());

        StorageAnalyzer analyzer = new StorageAnalyzer(root.getPath(), null);
        DuplicateGroups large = analyzer.getLargeFiles(root.getPath());
        assertEquals(1, large.getFileCount());
        assertEquals("big.bin", large.getFiles().get(0).getName());
        assertEquals(3, analyzer.getRedundantFiles(root.getPath()).getFileCount());
        // All five written files are expected to count as new.
        assertEquals(5, analyzer.getNewFiles(root.getPath()).getFileCount());
        analyzer.cancel();

        final CountDownLatch done = new CountDownLatch(1);
        DirectoryAnalyzer pictures = new DirectoryAnalyzer("pic://", new AnalysisTask.AnalysisCallback() {
            public void onAnalysisFinished(String path, int step, boolean cancelled) {
                done.countDown();
            }

            public void onStateChanged(String path, int state, boolean cancelled) {
            }
        });
        MediaScanDispatcher dispatcher = new MediaScanDispatcher();
        dispatcher.addListener(pictures);
        dispatcher.startScan("pic://");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        DuplicateGroups stats = pictures.collectStats();
        // Only DCIM/p.jpg is a picture, so the result is one file of 40 bytes.
        assertEquals(1, stats.getFileCount());
        assertEquals(40L, stats.getSize());
    }
}
