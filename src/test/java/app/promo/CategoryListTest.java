package app.promo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
    @Test
    public void picturePathListsTheDevicePictures() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // One picture two folders deep, plus an audio file and a text file at the storage root;
        // only the picture should be listed.
        new File(storage, "DCIM/trip").mkdirs();
        new File(storage, "DCIM/trip/beach.jpg").createNewFile();
        new File(storage, "song.mp3").createNewFile();
        new File(storage, "notes.txt").createNewFile();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pic://"));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        List<FileEntry4> entries = activity.getCurrentPage().getEntries();
        assertEquals(1, entries.size());
        assertEquals("beach.jpg", entries.get(0).getName());
        assertEquals("pic://" + new File(storage, "DCIM/trip/beach.jpg").getAbsolutePath(), entries.get(0).getPath());
    }
}
