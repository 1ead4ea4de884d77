package app.promo;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsReader {
    private final DbHelper database = DbHelper.getInstance();

    /**
     * Guards close so that the database is closed at most once, even if close and release are both
     * called or run on different threads.
     */
    private final AtomicBoolean closed;
    private final HashMap<Integer, String> typeNames;

    public StatisticsReader() {
        database.open();
        closed = new AtomicBoolean(false);
        typeNames = new HashMap<Integer, String>();
        {
            // Type to view name; queryByType returns (0, 0) for any type not listed here.
            typeNames.put(6, "apkview");
            typeNames.put(1, "imageview");
            typeNames.put(2, "audioview");
            typeNames.put(3, "videoview");
            typeNames.put(4, "textview");
            typeNames.put(5, "zipview");
            typeNames.put(7, "encryptview");
            typeNames.put(100, "genericview");
        }
    }

    public void close() {
        // Only the first caller flips the flag and closes the database; later calls do nothing.
        if (closed.compareAndSet(false, true)) {
            database.close();
        }
    }

    public static long getFilesystemOccupancy(String path) {
        // Empty or null paths report 0 without touching the filesystem.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long total = 0;
        if (PathUtils.isStorageRoot(path)) {
            // sum the used space of every storage volume
            for (String phonePath : CleanPaths.getAllPaths()) {
                long[] stat = FileSizeFormatter.getBlockStats(phonePath);
                // Each volume adds (first stat minus second stat) multiplied by the third. For
                // example, stats {1000, 400, 4096} add 600 × 4096 = 2457600.
                total += (stat[0] - stat[1]) * stat[2];
            }
        } else if (path.startsWith("/")) {
            long[] stat = FileSizeFormatter.getBlockStats(path);
            total = (stat[0] - stat[1]) * stat[2];
        }
        Logger.e("lgf", "getFilesystemOccupancy: " + total + "|path:" + path);
        return total;
    }

    public Pair<Integer, Long> queryByType(int type, String filter) {
        final String tableView = typeNames.get(type);
        if (TextUtils.isEmpty(tableView)) {
            // An unknown type gives an empty result instead of querying a missing view.
            return new Pair<Integer, Long>(0, 0L);
        } else {
            return queryStatistics(tableView, filter);
        }
    }

    public Pair<Integer, Long> queryByTypeAll(int type) {
        // A null filter queries the whole view without a where clause.
        return queryByType(type, null);
    }

    public Pair<Integer, Long> queryGenericView(String filter) {
        // Uses the view stored under type 100 directly, bypassing queryByType's empty-name check.
        String imageView = typeNames.get(100);
        return queryStatistics(imageView, filter);
    }

    public Pair<Integer, Long> queryGenericViewAll() {
        return queryGenericView(null);
    }

    private Pair<Integer, Long> queryStatistics(String tableView, String filter) {
        final String countSql = "count(*)";
        final String sizeSql = "sum(size)";
        final long start = System.currentTimeMillis();
        Cursor cursor = null;
        int count = 0;
        long totalSize = 0;
        try {
            cursor = database.query(tableView,
                    new String[]{countSql, sizeSql}, filter, null);
            if (cursor != null) {
                // With no row, or if the query throws, the result stays (0, 0) and the error is
                // only printed.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    totalSize = cursor.getLong(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when reading the columns
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.e("StatisticsReader", "query:" + tableView + ", "
                + count + "|" + totalSize + ":"
                + (System.currentTimeMillis() - start) + " ms");
        return new Pair<Integer, Long>(count, totalSize);
    }

    public Map<String, Pair<Integer, Long>> getAllMediaStatistics(String filter) {
        Logger.e("StatisticsReader", "getAllMedia");
        final long before = System.currentTimeMillis();
        final Map<String, Pair<Integer, Long>> cache
                = new HashMap<String, Pair<Integer, Long>>();
        DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {
            @Override
            public void onDone(Cursor cursor) {
                // do nothing
            }

            @Override
            public void onRow(Cursor cursor) {
                // Columns follow the union's select order: scheme label, row count, total size.
                String name = cursor.getString(0);
                int count = cursor.getInt(1);
                long totalSize = cursor.getLong(2);
                Pair<Integer, Long> object = new Pair<Integer, Long>(count, totalSize);
                cache.put(name, object);
                Logger.e("StatisticsReader", "header name:" + name);
            }
        };
        String sql;
        // Without a filter, the base tables are queried; with one, the matching views, each ending
        // in the same where clause.
        if (TextUtils.isEmpty(filter)) {
            sql = "select 'pic://', count(*), sum(size) from image"
                    + " union select 'apk://', count(*), sum(size) from apk"
                    + " union select 'music://', count(*), sum(size) from audio"
                    + " union select 'book://', count(*), sum(size) from text"
                    + " union select 'file://', count(*), sum(size) from generic"
                    + " union select 'cmpn://', count(*), sum(size) from zip"
                    + " union select 'encrypt://', count(*), sum(size) from encrypt"
                    + " union select 'video://', count(*), sum(size) from video";
        } else {
            // The filter is inserted as raw SQL eight times, so it must be valid against every
            // view's columns.
            sql = "select 'pic://', count(*), sum(size) from imageview where " + filter
                    + " union select 'apk://', count(*), sum(size) from apkview where " + filter
                    + " union select 'music://', count(*), sum(size) from audioview where " + filter
                    + " union select 'book://', count(*), sum(size) from textview where " + filter
                    + " union select 'file://', count(*), sum(size) from genericview where " + filter
                    + " union select 'cmpn://', count(*), sum(size) from zipview where " + filter
                    + " union select 'encrypt://', count(*), sum(size) from encryptview where " + filter
                    + " union select 'video://', count(*), sum(size) from videoview where " + filter;
        }

        // The callback runs for each result row during this call; the map is complete once it
        // returns.
        database.rawQuery(callback, sql, new String[0]);
        Logger.e("StatisticsReader", "all media statistics ms:"
                + (System.currentTimeMillis() - before));
        return cache;
    }

    public void release() {
        // Same as close, so either name may be used and calling both is harmless.
        close();
    }
}
