/*
 * addCallback registers a listener and tells it the load has started. It then runs load on a
 * background thread with today's midnight as the cutoff, and posts the report back on the main
 * thread. load walks each non-hidden top-level entry of the root. It sums the lengths of all files
 * as scanned and of files modified since the cutoff as added, groups the added bytes by top
 * folder, and keeps the six largest.
 */
package app.promo;

import android.os.Environment;

import com.ez.explorer.util.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the daily report: walks the shared storage, sums the files changed since midnight by
 * top folder (the six largest), and hands the report to each callback on the main thread.
 */
public class DailyReportLoader {
    public interface LoadCallback {
        void onLoadStart();

        void onLoadFinished(DailyReport report);
    }

    private static final int MAX_ITEMS = 6;
    /**
     * Copy-on-write, so the main-thread check can read the list while other threads add or clear
     * it.
     */
    private final CopyOnWriteArrayList<LoadCallback> callbacks = new CopyOnWriteArrayList<LoadCallback>();

    /** Adds the callback and loads a fresh report for it. */
    public void addCallback(final LoadCallback callback) {
        callbacks.add(callback);
        callback.onLoadStart();
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final DailyReport report = load(Environment.getExternalStorageDirectory(), startOfToday());
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A callback cleared by clearCallbacks before the load ends never receives
                        // the result.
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

    /**
     * Midnight in the device's default time zone.
     */
    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static DailyReport load(File root, long since) {
        final Map<String, Long> byFolder = new HashMap<String, Long>();
        long[] scanned = new long[1];
        File[] top = root.listFiles();
        for (int i = 0; top != null && i < top.length; i++) {
            if (top[i].getName().startsWith(".")) {
                continue;
            }
            long added = walk(top[i], since, scanned);
            if (added > 0) {
                // Files directly under the root are grouped under the root folder's own name.
                String name = top[i].isDirectory() ? top[i].getName() : root.getName();
                Long old = byFolder.get(name);
                byFolder.put(name, (old == null ? 0 : old) + added);
            }
        }
        List<String> names = new ArrayList<String>(byFolder.keySet());
        // Sorts folder names by added bytes, largest first.
        Collections.sort(names, (a, b) -> Long.compare(byFolder.get(b), byFolder.get(a)));
        List<DailyItem> items = new ArrayList<DailyItem>();
        long total = 0;
        for (int i = 0; i < names.size() && i < MAX_ITEMS; i++) {
            items.add(new DailyItem(i, names.get(i), byFolder.get(names.get(i))));
            // The total covers only the kept six folders, so the report's percentages are shares
            // of those, not of all new bytes.
            total += byFolder.get(names.get(i));
        }
        return new DailyReport(items, total, scanned[0]);
    }

    private static long walk(File f, long since, long[] scanned) {
        if (!f.isDirectory()) {
            // Every non-hidden file counts towards scanned, whether or not it is new.
            scanned[0] += f.length();
            return f.lastModified() >= since ? f.length() : 0;
        }
        long added = 0;
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Names starting with a dot are skipped at every depth, together with their contents.
            if (!children[i].getName().startsWith(".")) {
                added += walk(children[i], since, scanned);
            }
        }
        return added;
    }
}
