package app.promo;

import android.database.Cursor;
import android.provider.MediaStore;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.topclassify.ClassifyTimeUtils;
import com.ez.explorer.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the daily report from the device's media index (files added since yesterday's start, by
 * kind) on a background thread and hands it to each callback.
 */
public class DailyReportLoader {
    private static final int[] KIND_NAMES = {R.string.category_picture, R.string.category_video, R.string.category_music, R.string.category_other};
    private final CopyOnWriteArrayList<LoadCallback> callbacks = new CopyOnWriteArrayList<>();

    public interface LoadCallback {
        void onLoadStart();

        void onLoadFinished(DailyReport report);
    }

    public void addCallback(final LoadCallback callback) {
        callbacks.add(callback);
        callback.onLoadStart();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final DailyReport report = load(ClassifyTimeUtils.getLastDateMillis(1));
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks.contains(callback)) {
                            callback.onLoadFinished(report);
                        }
                    }
                });
            }
        });
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /** Sizes of the files added since the time: pictures, videos, music, the rest. */
    static DailyReport load(long sinceMillis) {
        long[] sizes = new long[KIND_NAMES.length];
        long scanSize = 0;
        String[] columns = {MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED};
        try (Cursor c = FileExplorerApplication.getInstance().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                long size = c.getLong(1);
                scanSize += size;
                if (c.getLong(2) * 1000 >= sinceMillis) {
                    sizes[kindOf(c.getInt(0))] += size;
                }
            }
        } catch (RuntimeException ignored) {
        }
        List<DailyItem> items = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            items.add(new DailyItem(i, FileExplorerApplication.getInstance().getString(KIND_NAMES[i]), sizes[i]));
        }
        return new DailyReport(items, scanSize);
    }

    private static int kindOf(int mediaType) {
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return 0;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return 1;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return 2;
            default:
                return 3;
        }
    }
}
