/*
 * Counts the media-index rows added since a given time for each key of the since map. Each key
 * costs one query, and any media types in the excluded set are left out. A null cursor or a
 * RuntimeException from the query counts as 0.
 */
package app.promo;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ez.explorer.pop.FileExplorerApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts the files the device's media index added since a time, one count per category key;
 * media types in the filter are left out.
 */
public class CategoryFileCounter {
    private static final CategoryFileCounter instance = new CategoryFileCounter();

    public static CategoryFileCounter getInstance() {
        return instance;
    }

    public Map<Integer, Integer> getNewFileCounts(Map<Integer, Long> since, Set<Integer> excludedMediaTypes) {
        Map<Integer, Integer> out = new HashMap<>();
        for (Map.Entry<Integer, Long> e : since.entrySet()) {
            out.put(e.getKey(), count(e.getValue(), excludedMediaTypes));
        }
        return out;
    }

    private int count(long sinceMillis, Set<Integer> excluded) {
        StringBuilder where = new StringBuilder(MediaStore.Files.FileColumns.DATE_ADDED + ">=?");
        String[] args = new String[1 + excluded.size()];
        // DATE_ADDED is in seconds, so the millisecond time is divided by 1000; for example,
        // 1,500,000 ms becomes "1500".
        args[0] = String.valueOf(sinceMillis / 1000);
        int i = 1;
        // Each excluded type adds one "!=?" clause, and its argument is placed in the same order
        // as the clause.
        for (Integer type : excluded) {
            where.append(" AND ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("!=?");
            args[i++] = String.valueOf(type);
        }
        // Only the _ID column is asked for, since just the number of rows is used.
        // try-with-resources closes the cursor.
        try (Cursor c = FileExplorerApplication.getInstance().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID},
                where.toString(), args, null)) {
            return c == null ? 0 : c.getCount();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
