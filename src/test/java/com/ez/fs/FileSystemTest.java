package com.ez.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FileSystemTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A TreeSet makes the comparison ignore order and repeated names.
     */
    private static Set<String> names(List<FileEntry4> entries) {
        Set<String> names = new TreeSet<>();
        for (FileEntry4 e : entries) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void listsLocalFolderThroughFilter() throws IOException {
        File dir = tmp.getRoot();
        new File(dir, "a.txt").createNewFile();
        new File(dir, ".nomedia").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/b.mp3").createNewFile();
        FileSystem fs = FileSystem.getInstance();

        // The DEFAULT filter drops ".nomedia", leaving a.txt and sub. Only sub reports a directory
        // type.
        List<FileEntry4> top = fs.listFiles(new FileLocation(dir.getPath()), false, FileFilter2.DEFAULT);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("a.txt", "sub")), names(top));
        for (FileEntry4 e : top) {
            assertEquals(e.getName().equals("sub"), e.getType().isDirectory());
        }
        // The recursive listing of dir uses no filter here. It counts all four items: a.txt,
        // .nomedia, sub and sub/b.mp3.
        assertEquals(4, fs.listFiles(dir.getPath(), true).size());
        // The query joins its conditions with "&&". With recursion=true the search reaches into
        // sub and must return only b.mp3.
        assertEquals(names(fs.search(dir.getPath(), "category=2&&recursion=true")),
                new TreeSet<>(java.util.Collections.singleton("b.mp3")));
    }

    @Test
    public void missingPathsHaveNoEntry() {
        String missing = new File(tmp.getRoot(), "gone").getPath();
        // A missing path has no entry, and opening it throws FileSystemException with a message
        // that contains the path's name.
        assertNull(FileSystem.getEntry(missing));
        try {
            FileSystem.getInstance().openStream(missing);
            throw new AssertionError("opened a missing file");
        } catch (FileSystemException expected) {
            assertTrue(expected.getMessage().contains("gone"));
        }
    }

    @Test
    public void renamingReplacesLastSegment() {
        FileLocation loc = new FileLocation("smb://host/share/old.txt");
        assertEquals("old.txt", loc.getName());
        loc.setName("new.txt");
        assertEquals("smb://host/share/new.txt", loc.getPath());
    }
}
