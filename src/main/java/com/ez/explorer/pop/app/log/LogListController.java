package com.ez.explorer.pop.app.log;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;

import com.ez.explorer.biz.cards.cardfactory.CmsCardChangeListener;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.promo.HomeAdapter;
import app.promo.LogCardAdapter;

/**
 * The recent-files feed: files added to the common folders in the last week, newest first, one
 * time card per folder and hour. Under a HomeAdapter the feed's rows follow the home rows.
 */
public class LogListController implements LogEntry.ChangeListener, LogEntry.CheckListener {
    public interface LoadListener {
        void onLoadStart(boolean refresh);

        void onLoadFinished(int fileCount, int entryCount);
    }

    private static final long WEEK = 7 * 24 * 3600 * 1000L;
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_DOCUMENTS};
    private final Activity activity;
    private final LogCardAdapter adapter;
    private final List<FileEntry4> files = new ArrayList<>();
    private LoadListener loadListener;
    private CmsCardChangeListener cardChangeListener;
    private boolean destroyed;

    public LogListController(Activity activity, RecyclerView list) {
        this.activity = activity;
        adapter = new LogCardAdapter(activity);
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(activity));
        }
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
        final long seen = AppSettings2.getInstance().getLong("home_log_seen_time", 0L);
        final boolean shown = AppSettings.getInstance().getBoolean("show_home_log", true);
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<LogFileItem> found = shown ? scan(System.currentTimeMillis() - WEEK) : new ArrayList<LogFileItem>();
                final List<LogEntry> entries = group(found, seen);
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        files.clear();
                        files.addAll(found);
                        adapter.setItems(entries);
                        adapter.setLoading(false);
                        adapter.notifyDataChanged();
                        AppSettings2.getInstance().putLong("home_log_seen_time", System.currentTimeMillis());
                        if (loadListener != null) {
                            loadListener.onLoadFinished(found.size(), entries.size());
                        }
                    }
                });
            }
        });
    }

    private static List<LogFileItem> scan(long since) {
        List<LogFileItem> found = new ArrayList<>();
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), since, found, 3);
        }
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void collect(File dir, long since, List<LogFileItem> out, int depth) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File f = children[i];
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory() && depth > 0) {
                collect(f, since, out, depth - 1);
            } else if (f.isFile() && f.lastModified() > since) {
                out.add(new LogFileItem(f));
            }
        }
    }

    /** One card per folder and hour, in the files' order; the time shows when it differs from the card above. */
    private List<LogEntry> group(List<LogFileItem> found, long seen) {
        Map<String, LogEntry> cards = new LinkedHashMap<>();
        for (LogFileItem item : found) {
            String time = DateFormat.format("yyyy-MM-dd HH:00", item.lastModified()).toString();
            String folder = new File(item.getPath()).getParent();
            LogEntry entry = cards.get(folder + "|" + time);
            if (entry == null) {
                entry = new LogEntry();
                entry.time = time;
                entry.target = folder;
                entry.isNew = item.lastModified() > seen;
                entry.changeListener = this;
                entry.checkListener = this;
                cards.put(folder + "|" + time, entry);
            }
            int type = AudioUtils.getFileType(item.getPath());
            entry.itemType = entry.items.isEmpty() && (AudioUtils.isImage(type) || AudioUtils.isVideo(type)) || entry.itemType == 1 ? 1 : 2;
            entry.items.add(item);
        }
        List<LogEntry> entries = new ArrayList<>(cards.values());
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).showTime = i == 0 || !entries.get(i).time.equals(entries.get(i - 1).time);
            entries.get(i).highlighted = i == 0;
            entries.get(i).hasBottomSpace = i == entries.size() - 1;
        }
        return entries;
    }

    @Override
    public void onEntryChanged(LogEntry entry, boolean read) {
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

    public void pause() {
        AppSettings2.getInstance().putLong("home_log_seen_time", System.currentTimeMillis());
    }

    public void destroy() {
        destroyed = true;
    }
}
