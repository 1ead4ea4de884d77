/*
 * Runs CopyTask in move mode on real files in a temporary folder. One test resolves a name
 * conflict by renaming; the other moves a folder into its own subfolder. write creates parent
 * folders and stores UTF-8 text, and read returns it, so file contents show which copy ended up
 * where.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CopyTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void takenNameGoesToTheHandlerAndMoveEmptiesTheSource() throws Exception {
        File from = tmp.newFolder("from");
        File to = tmp.newFolder("to");
        File a = write(new File(from, "a.txt"), "new");
        File b = write(new File(from, "dir/b.txt"), "b");
        write(new File(to, "a.txt"), "old");
        // The sources are a single file that clashes with to/a.txt and a folder whose b.txt does
        // not clash.
        CopyTask task = new CopyTask(FileSystem.getInstance(),
                Arrays.<FileEntry4>asList(new LocalFile(a), new LocalFile(b.getParentFile())), new LocalFile(to));
        task.setMove(true);
        final int[] asked = {0};
        task.setConflictHandler(new CopyTask.ConflictHandler() {
            @Override
            public int onConflict(CopyTask t, File source, File target, boolean[] appliedToAll) {
                asked[0]++;
                return CopyTask.RENAME;
            }
        });
        // The assertions follow straight after start(false), so the run has finished by the time
        // it returns.
        task.start(false);

        assertEquals(4, task.getStatus());
        // Only a.txt clashes, so the handler is asked once. The renamed copy gets the (2) suffix,
        // and the old file keeps its text.
        assertEquals(1, asked[0]);
        assertEquals("old", read(new File(to, "a.txt")));
        assertEquals("new", read(new File(to, "a(2).txt")));
        assertEquals("b", read(new File(to, "dir/b.txt")));
        // Move mode removes both sources, including the folder.
        assertFalse(a.exists());
        assertFalse(b.getParentFile().exists());
    }

    @Test
    public void moveIntoItsOwnSubfolderIsRefused() throws Exception {
        File dir = tmp.newFolder("dir");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        CopyTask task = new CopyTask(FileSystem.getInstance(), Collections.<FileEntry4>singletonList(new LocalFile(dir)),
                new LocalFile(sub));
        task.setMove(true);
        task.start(false);

        // The task ends with status 5 and MOVE_INTO_ITSELF, and the target folder is left in
        // place.
        assertEquals(5, task.getStatus());
        assertEquals(ErrorCodes.MOVE_INTO_ITSELF, task.getResult().code);
        assertTrue(sub.isDirectory());
    }
}
