/*
 * Checks that DuplicateAnalyzer, fed by a DirectoryScanner it listens to, groups files by equal
 * content. It also checks that a group disappears once a deletion leaves it with a single file.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DuplicateAnalyzerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void sameSizeIsNotEnoughAndDeletingACopyEndsTheGroup() throws Exception {
        // a.txt and sub/b.txt share content. c.txt has the same 11-byte length but different text,
        // so it must not join the group.
        File a = write("a.txt", "hello world");
        write("sub/b.txt", "hello world");
        write("c.txt", "other words");
        String root = tmp.getRoot().getAbsolutePath();

        DuplicateAnalyzer analyzer = new DuplicateAnalyzer(root, null);
        DirectoryScanner scanner = new DirectoryScanner(root);
        scanner.addListener(analyzer);
        // The scan runs before the queries, which read what the analyzer collected from it.
        scanner.startScan(Collections.singletonList(root));

        DuplicateSummary summary = analyzer.querySummary(root);
        assertEquals(1, summary.getGroups().size());
        assertEquals(2, summary.getGroups().get(0).size());
        assertEquals(1, analyzer.queryResult(root, 1).getFiles().size());

        assertTrue(analyzer.deleteFiles(Collections.singletonList(new DeleteRequest(a.getPath()))));
        // Deleting a.txt leaves b.txt on its own, so no group remains.
        assertEquals(0, analyzer.querySummary(root).getGroups().size());
    }
}
