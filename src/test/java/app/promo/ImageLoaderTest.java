package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        com.ez.explorer.ui.dialog.Dialogs.await("the picture to load", done::getAsBoolean);
    }

    @Test
    public void picturesLoadFromTheirFileOtherFilesShowTheirTypeIcon() throws Exception {
        File photo = tmp.newFile("photo.PNG");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalFile picture = new LocalFile(photo);
        assertTrue(IconLoader.hasThumbnail(picture));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.loadIcon(picture, view);
        assertEquals(R.drawable.format_picture, shadowOf(view.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        LocalFile song = new LocalFile(tmp.newFile("song.mp3"));
        assertFalse(IconLoader.hasThumbnail(song));
        ImageLoader2.displayFile(song, view);
        assertEquals(R.drawable.format_music, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.format_folder, IconLoader.getIcon(new LocalFile(tmp.newFolder("a.apk"))));
        assertEquals(R.drawable.format_unkown, IconLoader.getIcon(new LocalFile(new File(tmp.getRoot(), "x.mp4/readme"))));
    }

    @Test
    public void aMissingPictureCompletesWithoutBitmap() throws Exception {
        AtomicReference<String> done = new AtomicReference<>();
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        ImageLoader.load(new File(tmp.getRoot(), "gone.jpg").getPath(), new ImageLoadCallback() {
            @Override
            public void onLoadComplete(String uri, View view, Bitmap loaded) {
                bitmap.set(loaded);
                done.set(uri);
            }
        });
        waitFor(() -> done.get() != null);
        assertTrue(done.get().startsWith("file://"));
        assertNull(bitmap.get());
    }

    @Test
    public void theExplorersLoaderServesInstalledAppIcons() throws Exception {
        com.ez.explorer.pop.view.FileExplorerActivity explorer = org.robolectric.Robolectric
                .buildActivity(com.ez.explorer.pop.view.FileExplorerActivity.class).setup().get();
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        ImageLoader.load("appIcon://" + explorer.getPackageName(), new ImageLoadCallback() {
            @Override
            public void onLoadComplete(String uri, View view, Bitmap loaded) {
                bitmap.set(loaded);
            }
        });
        waitFor(() -> bitmap.get() != null);
        assertTrue(bitmap.get().getWidth() > 0);
    }
}
