/*
 * Indexes a folder tree into the statistics tables and reads them back with StatisticsReader. It
 * then changes the files and rescans to check that the tables follow. scan blocks until the
 * indexer reports a flush, so every query runs on finished data.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileIndexerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File write(File dir, String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /**
     * Counts the latch down in onFlush and waits up to ten seconds, so a scan that never flushes
     * fails the assert instead of hanging the test.
     */
    static void scan(String root) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        new FileIndexer().scan(Collections.singletonList(root), new BaseStore.FlushListener() {
            public void onFlush() {
                done.countDown();
            }

            public void onItemSetFlushed(Set<FileItem> items) {
            }

            public void onItemsFlushed(List<FileItem> items) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void scanFillsEachKindsTableAndARescanFollowsTheFolder() throws Exception {
        File root = tmp.newFolder("sd");
        File dcim = new File(root, "DCIM");
        dcim.mkdir();
        write(dcim, "a.jpg", new byte[300]);
        write(root, "song.mp3", new byte[50]);
        write(root, "clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        write(root, "x.zip", new byte[]{'P', 'K', 3, 4, 0});
        write(root, "notes.txt", "hello".getBytes());
        write(root, "app.apk", new byte[]{0, 1, 2, 3});
        File bin = write(root, "data.bin", new byte[]{0, 1, 2, 3, 4});
        scan(root.getPath());

        StatisticsReader reader = new StatisticsReader();
        // Each of kinds 1 to 6 must hold exactly one of the seven files; data.bin is left for the
        // generic view checked below.
        for (int kind : new int[]{1, 2, 3, 4, 5, 6}) {
            assertEquals("kind " + kind, 1, (int) reader.queryByTypeAll(kind).first);
        }
        // Kind 1, limited to the DCIM path, sums to 300, the size of a.jpg, so that kind holds the
        // jpg.
        assertEquals(300L, (long) reader.queryByType(1, DbHelper.buildPathWhere(dcim.getPath())).second);
        assertEquals(1, (int) reader.queryGenericViewAll().first);

        // For the rescan, data.bin is removed and a.jpg is rewritten at 1000 bytes. Its modified
        // time is moved 5 seconds later so it differs from the first scan even where timestamps
        // are coarse.
        bin.delete();
        File big = write(dcim, "a.jpg", new byte[1000]);
        big.setLastModified(big.lastModified() + 5000);
        scan(root.getPath());
        // After the rescan the generic view is empty, and kind 1 still has one row, now 1000
        // bytes. So the old row was replaced, not added to.
        assertEquals(0, (int) reader.queryGenericViewAll().first);
        assertEquals(1000L, (long) reader.queryByTypeAll(1).second);
        assertEquals(1, (int) reader.queryByTypeAll(1).first);
        reader.close();
    }
}
