package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ez.fs.FileSystem;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheAudioFilesBelowAFolderAndDeletesOne() throws Exception {
        File dir = tmp.newFolder("Music");
        new File(dir, "album").mkdir();
        File song = FileIndexerTest.write(dir, "a.mp3", new byte[8]);
        FileIndexerTest.write(new File(dir, "album"), "b.ogg", new byte[8]);
        FileIndexerTest.write(dir, "notes.txt", new byte[8]);
        FileList list = new FileList(FileSystem.getInstance(), dir.getPath(), dir.getPath(), null,
                (a, b) -> a.getName().compareTo(b.getName()), null);
        assertEquals(2, list.getCount());
        ListItem item = list.findByUri(Uri.fromFile(song));
        assertTrue(list.removeItem(item));
        assertFalse(song.exists());
        assertEquals(1, list.getCount());
    }
}
