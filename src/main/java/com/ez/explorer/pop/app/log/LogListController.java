/*
 * Drives a LogCardAdapter for the home feed. refresh reads the last-seen time and the show
 * setting, then scans files and recent opens on a background thread and groups them through
 * LogManager.group. The cards are applied on the main thread. The controller is every entry's
 * change and check listener. Both pause and each finished load store the current time as seen, so
 * the next load marks only later files as new. Once destroy is called, pending results are
 * dropped.
 */
package com.ez.explorer.pop.app.log;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ez.explorer.biz.cards.cardfactory.CmsCardChangeListener;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

import app.promo.HomeAdapter;
import app.promo.LogCardAdapter;

/**
 * The recent-files feed: files added to the common folders or opened (RecentFiles) in the last week, one
 * time card per folder and hour. Under a HomeAdapter the feed's rows follow the home rows.
 */
public class LogListController implements LogEntry.ChangeListener, LogEntry.CheckListener {
    public interface LoadListener {
        void onLoadStart(boolean refresh);

        void onLoadFinished(int fileCount, int entryCount);
    }

    /**
     * 604,800,000 ms, one week.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;
    private final Activity activity;
    private final LogCardAdapter adapter;
    private final List<FileEntry4> files = new ArrayList<>();
    private LoadListener loadListener;
    private CmsCardChangeListener cardChangeListener;
    private boolean destroyed;

    public LogListController(Activity activity, RecyclerView list) {
        this.activity = activity;
        adapter = new LogCardAdapter(activity);
        // A layout manager set by the caller is kept.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(activity));
        }
        // When the list already shows a HomeAdapter, the two adapters are linked both ways instead
        // of one replacing the other, so the home rows stay in the list.
        if (list.getAdapter() instanceof HomeAdapter) {
            ((HomeAdapter) list.getAdapter()).setWrappedAdapter(adapter);
            adapter.setWrappedAdapter(list.getAdapter());
        } else {
            list.setAdapter(adapter);
        }
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setCardChangeListener(CmsCardChangeListener listener) {
        cardChangeListener = listener;
    }

    public void loadFeed(String placement, boolean refresh) {
        // cardChangeListener is used without a null check, so setCardChangeListener must be called
        // before loadFeed.
        cardChangeListener.onCardsChanged(placement);
        adapter.loadCards(placement);
        refresh(refresh);
    }

    public void refresh(final boolean force) {
        if (loadListener != null) {
            loadListener.onLoadStart(force);
        }
        adapter.setLoading(true);
        adapter.notifyDataChanged();
        // Both settings are read on the calling thread before the background work starts.
        final long seen = AppSettings2.getInstance().getLong("home_log_seen_time", 0L);
        final boolean shown = AppSettings.getInstance().getBoolean("show_home_log", true);
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Unlike LogManager.loadData, the cut-off ignores the last clear time. With
                // show_home_log off, found stays empty, the loop below is skipped, and the feed
                // ends with no cards.
                final List<LogFileItem> found = shown ? LogManager.scan(System.currentTimeMillis() - WEEK) : new ArrayList<LogFileItem>();
                // Holds the paths the scan found. Set.add returning false skips a recent open of a
                // file already listed, and the isFile check drops opens whose file is gone.
                java.util.Set<String> paths = new java.util.HashSet<>();
                for (LogFileItem item : found) {
                    paths.add(item.getPath());
                }
                // Recent opens are appended after the date-sorted scan results, not sorted into
                // them. Their cards therefore come last unless they join an existing folder and
                // hour.
                for (int category = 1; shown && category < 10; category++) {
                    for (android.util.Pair<String, Long> open : app.promo.RecentFiles.getInstance().listRecent(category, new Long[]{System.currentTimeMillis() - WEEK, null})) {
                        if (new java.io.File(open.first).isFile() && paths.add(open.first)) {
                            found.add(new LogFileItem(new java.io.File(open.first)));
                        }
                    }
                }
                final List<LogEntry> entries = LogManager.group(found, seen, LogListController.this);
                if (!entries.isEmpty()) {
                    // Only the first card is highlighted.
                    entries.get(0).highlighted = true;
                }
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after destroy is discarded.
                        if (destroyed) {
                            return;
                        }
                        files.clear();
                        files.addAll(found);
                        adapter.setItems(entries);
                        adapter.setLoading(false);
                        adapter.notifyDataChanged();
                        // Storing now as seen means the files shown in this load are no longer
                        // marked new next time.
                        AppSettings2.getInstance().putLong("home_log_seen_time", System.currentTimeMillis());
                        if (loadListener != null) {
                            loadListener.onLoadFinished(found.size(), entries.size());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onEntryChanged(LogEntry entry, boolean read) {
        // Only a read event clears the flag; an unread event leaves it unchanged.
        if (read) {
            entry.isNew = false;
        }
    }

    @Override
    public void onItemChecked(Object item, boolean checked) {
        adapter.notifyDataChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public List<FileEntry4> getFiles() {
        return files;
    }

    /**
     * Leaving the screen counts as having seen the feed.
     */
    public void pause() {
        AppSettings2.getInstance().putLong("home_log_seen_time", System.currentTimeMillis());
    }

    public void destroy() {
        destroyed = true;
    }
}
