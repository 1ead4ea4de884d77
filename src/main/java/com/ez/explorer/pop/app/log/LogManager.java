/*
 * Produces the log page's cards in three steps that LogListController shares. scan walks the
 * common folders for files newer than a cut-off, accepts applies the current filter, and group
 * folds the remaining files into LogEntry cards, one per folder and hour. loadData snapshots the
 * filter settings and runs the work on a background thread. On the main thread it applies the
 * cards, file list and counts, records the seen time and may show a banner. The setters only store
 * state for the next loadData. files holds the last loaded items for getSelectedFiles and
 * clearSelection.
 */
package com.ez.explorer.pop.app.log;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.ads.core.AdCenter;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CmsCardChangeListener;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.fs.FileEntry4;

import app.promo.LogCardAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The new-files log page's list: files added to the common folders in the last week (after the
 * last clear), newest first, one card per folder and hour, narrowed by file type (mode 1) or by
 * the apps they came from (mode 2).
 */
public class LogManager implements LogEntry.ChangeListener, LogEntry.CheckListener {
    public interface LoadListener {
        void onLoadStart(boolean show);

        void onLoadFinished(int fileCount, int newFileCount);
    }

    private static final long WEEK = 7 * 24 * 3600 * 1000L;
    /**
     * These paths are relative to the external storage root. A folder that does not exist adds
     * nothing, because listFiles returns null for it.
     */
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_DOCUMENTS, "Android/media"};
    private final Context context;
    private final RecyclerView list;
    private final LogCardAdapter adapter;
    private final List<FileEntry4> files = new ArrayList<FileEntry4>();
    private LoadListener loadListener;
    private CmsCardChangeListener cardChangeListener;
    /**
     * Keys are kinds from kindOf; accepts uses only the keys.
     */
    private HashMap<Integer, Integer> typeFilter = new HashMap<Integer, Integer>();
    private ArrayList<String> apkSources;
    private int filterMode;
    /**
     * One-shot flag: loadData clears it as soon as it starts a scan.
     */
    private boolean forceRefresh;
    /**
     * Set after a finished load and reset by clearData. It lets loadData skip repeat scans.
     */
    private boolean loaded;
    private String adPlacement;
    private boolean showAd;

    public LogManager(Context context, RecyclerView list) {
        this.context = context;
        this.list = list;
        adapter = new LogCardAdapter(context);
        // Unlike LogListController, this always installs its own layout manager and adapter,
        // replacing any already set.
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setCardChangeListener(CmsCardChangeListener listener) {
        cardChangeListener = listener;
    }

    public void setFileTypeFilter(HashMap<Integer, Integer> filter) {
        typeFilter = filter;
    }

    public void setApkSourceFilter(ArrayList<String> packages) {
        apkSources = packages;
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    public void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    public void setAdPlacement(String placement, boolean show) {
        adPlacement = placement;
        showAd = show;
    }

    public void clearData() {
        files.clear();
        adapter.setItems(new ArrayList<LogEntry>());
        adapter.notifyDataSetChanged();
        loaded = false;
    }

    /** Scans again unless the list is loaded and neither immediately nor a forced refresh is asked. */
    public void loadData(boolean immediately) {
        if (loaded && !immediately && !forceRefresh) {
            return;
        }
        if (loadListener != null) {
            // True when the load is forced or the list already holds files. False only on a first
            // load of an empty list.
            loadListener.onLoadStart(forceRefresh || !files.isEmpty());
        }
        // Cleared before the background work, so a setForceRefresh(true) made during the scan
        // applies to the next call.
        forceRefresh = false;
        if (cardChangeListener != null) {
            cardChangeListener.onCardsChanged(adPlacement);
        }
        adapter.setLoading(true);
        // Uses the later of one week ago and the last clear. A clear two days ago limits the scan
        // to the last two days; one ten days ago has no effect.
        final long since = Math.max(System.currentTimeMillis() - WEEK, AppSettings.getInstance().getLogClearTime());
        final long seen = AppSettings2.getInstance().getLong("log_seen_time", 0L);
        // The filter state is copied into finals, so setter calls made while the scan runs do not
        // change this run.
        final int mode = filterMode;
        final HashMap<Integer, Integer> types = typeFilter;
        final ArrayList<String> sources = apkSources;
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<LogFileItem> found = new ArrayList<LogFileItem>();
                for (LogFileItem item : scan(since)) {
                    if (accepts(item.getPath(), mode, types, sources)) {
                        found.add(item);
                    }
                }
                final List<LogEntry> entries = group(found, seen, LogManager.this);
                int fresh = 0;
                for (LogFileItem item : found) {
                    // Counts files, not cards. With seen at 0 on first use, every found file
                    // counts.
                    fresh += item.lastModified() > seen ? 1 : 0;
                }
                final int newCount = fresh;
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        files.clear();
                        files.addAll(found);
                        adapter.setItems(entries);
                        adapter.setLoading(false);
                        adapter.notifyDataSetChanged();
                        loaded = true;
                        // Stored after the count, so the next load counts only files changed from
                        // now on.
                        AppSettings2.getInstance().putLong("log_seen_time", System.currentTimeMillis());
                        showAd();
                        if (loadListener != null) {
                            loadListener.onLoadFinished(found.size(), newCount);
                        }
                    }
                });
            }
        });
    }

    private void showAd() {
        View container = list.getRootView().findViewById(R.id.log_ad_container);
        // The banner shows only when it is enabled, the context is an Activity, and the list's
        // window has a log_ad_container that is a ViewGroup; otherwise nothing happens.
        if (showAd && context instanceof Activity && container instanceof ViewGroup) {
            AdCenter.showBanner(adPlacement, (Activity) context, (ViewGroup) container, null);
        }
    }

    /** Mode 1 keeps the chosen kinds (1 image, 2 audio, 3 video, 4 document, 5 archive, 6 apk); mode 2 the chosen apps' folders. */
    static boolean accepts(String path, int mode, Map<Integer, Integer> types, List<String> sources) {
        if (mode == 1 && types != null && !types.isEmpty()) {
            // Only the keys matter. A file of kind 100 is kept only if 100 is one of the keys.
            return types.containsKey(kindOf(path));
        }
        if (mode == 2 && sources != null && !sources.isEmpty()) {
            String lower = path.toLowerCase(Locale.ROOT);
            for (String pkg : sources) {
                // Matches a whole path segment, ignoring case. With "com.foo.app",
                // ".../Android/media/com.foo.app/a.jpg" passes, but ".../com.foo.app2/a.jpg" does
                // not.
                if (lower.contains("/" + pkg.toLowerCase(Locale.ROOT) + "/")) {
                    return true;
                }
            }
            return false;
        }
        // Any other mode, or a null or empty filter, keeps every file.
        return true;
    }

    public static int kindOf(String path) {
        // The tests run in this order and the first match wins, so a type that two tests accept
        // gets the lower number.
        int type = AudioUtils.getFileType(path);
        if (AudioUtils.isImage(type)) {
            return 1;
        } else if (AudioUtils.isAudio(type)) {
            return 2;
        } else if (AudioUtils.isVideo(type)) {
            return 3;
        } else if (AudioUtils.isDocument(type)) {
            return 4;
        } else if (AudioUtils.isArchive(type)) {
            return 5;
        } else if (AudioUtils.isApk(type)) {
            return 6;
        }
        return 100;
    }

    static List<LogFileItem> scan(long since) {
        List<LogFileItem> found = new ArrayList<LogFileItem>();
        for (String folder : FOLDERS) {
            // Depth 4 covers the folder itself plus four levels of subfolders.
            collect(new File(Environment.getExternalStorageDirectory(), folder), since, found, 4);
        }
        // Sorted newest first. group relies on this order for card order and for each card's
        // isNew.
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void collect(File dir, long since, List<LogFileItem> out, int depth) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File f = children[i];
            // Hidden names are skipped for files and folders alike, so nothing under a dot-folder
            // is scanned.
            if (f.getName().startsWith(".")) {
                continue;
            }
            // At depth 0 a subfolder is ignored, not scanned. Only files strictly newer than since
            // are kept.
            if (f.isDirectory() && depth > 0) {
                collect(f, since, out, depth - 1);
            } else if (f.isFile() && f.lastModified() > since) {
                out.add(new LogFileItem(f));
            }
        }
    }

    static <L extends LogEntry.ChangeListener & LogEntry.CheckListener> List<LogEntry> group(List<LogFileItem> found, long seen, L owner) {
        Map<String, LogEntry> cards = new LinkedHashMap<String, LogEntry>();
        for (LogFileItem item : found) {
            // Minutes are zeroed, so 14:05 and 14:55 on the same day share one "HH:00" string and
            // can share a card.
            String time = DateFormat.format("yyyy-MM-dd HH:00", item.lastModified()).toString();
            String folder = new File(item.getPath()).getParent();
            // The key joins folder and hour, so each folder gets one card per hour.
            LogEntry entry = cards.get(folder + "|" + time);
            if (entry == null) {
                entry = new LogEntry();
                entry.time = time;
                entry.target = folder;
                // Decided by the first file added, which with newest-first input is the card's
                // newest file.
                entry.isNew = item.lastModified() > seen;
                entry.changeListener = owner;
                entry.checkListener = owner;
                cards.put(folder + "|" + time, entry);
            }
            int kind = kindOf(item.getPath());
            // Reads as (first item and image or video) or already 1. The first file decides and a
            // 1 sticks: jpg then pdf gives 1, while pdf then jpg gives 2.
            entry.itemType = entry.items.isEmpty() && (kind == 1 || kind == 3) || entry.itemType == 1 ? 1 : 2;
            entry.items.add(item);
        }
        List<LogEntry> entries = new ArrayList<LogEntry>(cards.values());
        for (int i = 0; i < entries.size(); i++) {
            // A time header shows on the first card and wherever the hour differs from the card
            // above. Cards of the same hour from different folders share a header only when they
            // are adjacent.
            entries.get(i).showTime = i == 0 || !entries.get(i).time.equals(entries.get(i - 1).time);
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
        adapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Marks now as seen when the page is left, as a finished load does.
     */
    public void onPause() {
        AppSettings2.getInstance().putLong("log_seen_time", System.currentTimeMillis());
    }

    public List<FileEntry4> getFiles() {
        return files;
    }

    public List<FileEntry4> getSelectedFiles() {
        List<FileEntry4> out = new ArrayList<FileEntry4>();
        for (FileEntry4 f : files) {
            // The cast holds because loadData fills files only with LogFileItem objects.
            if (((LogFileItem) f).checked) {
                out.add(f);
            }
        }
        return out;
    }

    public void clearSelection() {
        for (FileEntry4 f : files) {
            ((LogFileItem) f).checked = false;
        }
        // A full refresh, so every card redraws its now-unchecked items.
        adapter.notifyDataSetChanged();
    }
}
