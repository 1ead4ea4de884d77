/*
 * Runs FileScanTask over local folders in flat mode with sizes on, and checks the totals it sums:
 * bytes, files, and per-category counts and sizes. Each test builds a tree and wraps its roots as
 * LocalFile entries. It sets the flags before start and reads getTotals afterwards.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScanTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders first so nested paths such as sub/deeper/c.txt can be written in
     * one call.
     */
    private static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void totalsCountFilesFoldersAndCategories() throws Exception {
        File root = tmp.newFolder("root");
        write(new File(root, "a.jpg"), 100);
        write(new File(root, "sub/b.mp3"), 30);
        write(new File(root, "sub/deeper/c.txt"), 5);
        List<FileEntry4> roots = Collections.<FileEntry4>singletonList(new LocalFile(root));
        FileScanTask task = new FileScanTask(roots, FileSystem.getInstance());
        task.setScanFlags(FileScanTask.MODE_FLAT | FileScanTask.FLAG_SIZES);
        // The totals are read straight after start with no wait, so start(false) must finish the
        // scan before it returns.
        task.start(false);

        FileScanTask.ScanNode totals = task.getTotals();
        assertEquals(4, task.getStatus());
        // 100 + 30 + 5 bytes give 135 over three files in two levels of subfolders. Only a.jpg
        // counts as an image and only b.mp3 as audio.
        assertEquals(135, totals.size);
        assertEquals(3, totals.fileCount);
        assertEquals(1, totals.imageCount);
        assertEquals(100, totals.imageSize);
        assertEquals(1, totals.audioCount);
    }

    @Test
    public void totalsOfTwoRootsCountTheirCacheFiles() throws Exception {
        File first = tmp.newFolder("first");
        File second = tmp.newFolder("second");
        write(new File(first, "cache/a.dat"), 10);
        write(new File(second, "cache/b.dat"), 20);
        List<FileEntry4> roots = Arrays.<FileEntry4>asList(new LocalFile(first), new LocalFile(second));
        FileScanTask task = new FileScanTask(roots, FileSystem.getInstance());
        task.setScanFlags(FileScanTask.MODE_FLAT | FileScanTask.FLAG_SIZES);
        task.start(false);

        FileScanTask.ScanNode totals = task.getTotals();
        assertEquals(2, totals.fileCount);
        // Each root has a cache folder with one file, and both roots are summed: two cache files
        // of 10 + 20 = 30 bytes.
        assertEquals(2, totals.cacheCount);
        assertEquals(30, totals.cacheSize);
    }
}
