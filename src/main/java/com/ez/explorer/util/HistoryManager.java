package com.ez.explorer.util;

import android.graphics.Bitmap;

import com.ez.explorer.pop.FileExplorerApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Path history: recent targets (paths chosen for copy/move) and visited folders, newest first,
 * kept in a file of the app. Each line is "r" or "v", a tab, then the path.
 */
public class HistoryManager {
    private static final int MAX = 20;
    private static HistoryManager instance;
    private final LinkedList<String> recentPaths = new LinkedList<>();
    private final LinkedList<String> visitedPaths = new LinkedList<>();
    private boolean loaded;

    public static class HistoryEntry {
        public String path;
        public String title;
        public String label;
        public String tag;
        public String extra;
        public int type;
        public int iconId;
        public boolean isStorage;
        public boolean current;
        public Bitmap thumbnail;

        public HistoryEntry(String path) {
            this.path = path;
            String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
            title = label = p.substring(p.lastIndexOf('/') + 1);
        }
    }

    public static synchronized HistoryManager getInstance() {
        if (instance == null) instance = new HistoryManager();
        return instance;
    }

    private File file() {
        return new File(FileExplorerApplication.getInstance().getFilesDir(), "history.txt");
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() throws IOException {
        recentPaths.clear();
        visitedPaths.clear();
        File f = file();
        if (f.exists()) {
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                String line;
                while ((line = r.readLine()) != null) {
                    int tab = line.indexOf('\t');
                    if (tab < 0) continue;
                    (line.startsWith("r") ? recentPaths : visitedPaths).add(line.substring(tab + 1));
                }
            }
        }
        loaded = true;
    }

    public synchronized void saveHistory() {
        try (FileWriter w = new FileWriter(file())) {
            for (String p : recentPaths) w.write("r\t" + p + "\n");
            for (String p : visitedPaths) w.write("v\t" + p + "\n");
        } catch (IOException e) {
            Logger.e("HistoryManager", "save failed: " + e);
        }
    }

    /** Puts the path first in the recent (target) or visited list, dropping the oldest past 20. */
    public synchronized void add(String path, boolean recent) {
        LinkedList<String> list = recent ? recentPaths : visitedPaths;
        list.remove(path);
        list.addFirst(path);
        if (list.size() > MAX) list.removeLast();
    }

    public synchronized void clearRecentPaths() {
        recentPaths.clear();
    }

    public synchronized void clearVisitedPaths() {
        visitedPaths.clear();
    }

    /** Recent targets, then visited folders not among them. */
    public synchronized HistoryEntry[] getRecentEntries() {
        List<HistoryEntry> out = new ArrayList<>();
        for (String p : recentPaths) out.add(new HistoryEntry(p));
        for (String p : visitedPaths) {
            if (!recentPaths.contains(p)) out.add(new HistoryEntry(p));
        }
        return out.toArray(new HistoryEntry[0]);
    }
}
