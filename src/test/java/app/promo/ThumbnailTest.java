/*
 * Opens the explorer on a temporary folder that holds one PNG. It waits for the first row's icon
 * to be replaced by a loaded thumbnail, then checks the thumbnail's width and that exactly one
 * entry was written to the thumbnail cache.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageRowsShowThumbnailsThatAreCached() throws Exception {
        File photo = new File(tmp.getRoot(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        BasePage page = activity.getCurrentPage();
        RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        // Without a measure and layout pass the RecyclerView binds no view holders, and the lookup
        // below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_icon);
        // The icon shown before the thumbnail arrives; the loop below waits for it to change.
        Drawable fileIcon = icon.getDrawable();
        // Polls up to 100 times at 50 ms, about five seconds, and idles the main looper each time
        // so that work posted back to it runs.
        for (int i = 0; i < 100 && icon.getDrawable() == fileIcon; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 300 x 200 source comes back as a thumbnail 100 pixels wide.
        assertEquals(100, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        File cache = new File(new ImageThumbnailProvider(activity).getCachePath());
        assertTrue(cache.list().length == 1);
    }
}
