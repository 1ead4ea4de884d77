package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailCategoryTest {

    @Test
    public void theThumbnailFolderIsOneCheckedItemWithItsFilesSize() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
        File a = Dialogs.write(new File(dir, "a.jpg"), 100);
        Dialogs.write(new File(dir, "old/b.jpg"), 50);
        ScanContext context = new ScanContext();
        ThumbnailCategory category = new ThumbnailCategory(context, null);

        context.scan(category);

        assertEquals(1, category.rootItem.getChildren().size());
        assertEquals(150, category.rootItem.getChildren().get(0).getSize());
        assertTrue(FileRecords.checked.containsKey(a.getPath()));
    }
}
