/*
 * Feeds file events for five new files to the watcher started by LogManager, and checks that only
 * a settled photo reaches the registered FileListener. Files are written under external storage,
 * and each is wrapped as a ScanItem holding its path, name, time and size at write time. The
 * watcher's onEvent is called directly, with no file-system notification involved.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileWatcherTest {
    /**
     * The returned item keeps the size and modified time from right after writing, so a later
     * rewrite does not change it.
     */
    private static ScanItem write(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return new ScanItem(0, f.getPath(), f.getName(), f.lastModified(), f.length());
    }

    @Test
    public void aSettledNewFileIsLoggedAndSkippedOnesAreNot() throws Exception {
        final List<String> logged = new CopyOnWriteArrayList<>();
        final List<String> added = new CopyOnWriteArrayList<>();
        LogManager.getInstance().registerListener(new FileListener() {
            @Override
            public void onCreateLog(FileItem item) {
                logged.add(item.getName());
            }

            @Override
            public void onFileAdded(ScanItem item) {
                added.add(item.getName());
            }
        });
        FileWatcher watcher = LogManager.getInstance().startWatching();

        ScanItem photo = write("DCIM/Camera/beach.jpg", 100);
        ScanItem thumb = write("DCIM/.thumbnails/beach.jpg", 10);
        ScanItem part = write("Download/movie.mp4.part", 10);
        ScanItem own = write("Android/data/com.explorer.file.manager.cleanersuper/files/cache.jpg", 10);
        ScanItem growing = write("Download/big.zip", 10);
        for (ScanItem item : new ScanItem[]{photo, thumb, part, own, growing}) {
            watcher.onEvent(new FileEvent(1, 256, item, false));
        }
        // big.zip grows from 10 to 50 bytes after its event, so its recorded size no longer
        // matches the file on disk.
        write("Download/big.zip", 50);

        // Advances the main looper by two seconds to run delayed checks. It then polls up to 500
        // times at 10 ms, about five seconds, for the first log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (int i = 0; i < 500 && logged.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The extra 100 ms lets any later, unwanted log arrive before the lists are compared.
        Thread.sleep(100);
        // Of the five files, only the photo in DCIM/Camera passes. The thumbnail copy, the .part
        // download, the file under the app's own data folder and the growing zip are all left out.
        assertEquals("[beach.jpg]", logged.toString());
        assertEquals("[beach.jpg]", added.toString());
    }
}
