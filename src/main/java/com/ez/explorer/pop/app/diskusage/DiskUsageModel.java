/*
 * Keeps a DirStats per absolute path and the current list of entries. scan() refills the list from
 * a listing but counts only paths not yet in the map, so later scans reuse earlier counts. sort()
 * orders the list by those counts, and listFiles() and getFiles() expose it. cancel() may be
 * called from another thread to stop a running scan.
 */
package com.ez.explorer.pop.app.diskusage;

import android.content.Context;

import com.ez.fs.util.DirStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of one folder with the stats of each (by absolute path), counted with the files'
 * sizes rounded up to storage blocks; sorted by size (largest first) or by name.
 */
public class DiskUsageModel {
    /**
     * Lasts across scans; only removePath drops an entry.
     */
    public final Map<String, DirStats> statsMap = new HashMap<>();
    private final List<File> files = new ArrayList<>();
    private DirStats.FileVisitor visitor;
    private DirStats current;
    private long totalBytes;
    private long blockSize;
    private int sortMode;
    private volatile boolean cancelled;

    public DiskUsageModel(Context context) {
    }

    public void setFileVisitor(DirStats.FileVisitor visitor) {
        this.visitor = visitor;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    /** Counts each entry not counted yet; false when cancelled before the end. */
    public boolean scan(File[] entries) {
        // The list is rebuilt on every call, but the map is not cleared.
        files.clear();
        for (File f : entries) {
            if (cancelled) {
                return false;
            }
            files.add(f);
            if (!statsMap.containsKey(f.getAbsolutePath())) {
                current = new DirStats(visitor) {
                    @Override
                    protected void addFile(String name, long size) {
                        // Rounds each file up to whole blocks: with blockSize 4096, 5000 becomes
                        // (1 + 1) × 4096 = 8192, while 8192 and 0 stay the same; a blockSize of 0
                        // keeps raw sizes.
                        super.addFile(name, blockSize > 0 && size % blockSize != 0 ? (size / blockSize + 1) * blockSize : size);
                    }
                };
                // An entry whose count stops early is left out of the map, so the next scan counts
                // it again.
                if (!current.scan(Collections.singletonList(f))) {
                    return false;
                }
                statsMap.put(f.getAbsolutePath(), current);
            }
        }
        return !cancelled;
    }

    public void cancel() {
        cancelled = true;
        // current holds the entry being counted, so its walk stops as well.
        if (current != null) {
            current.cancel();
        }
    }

    /** 0 by size, largest first; otherwise by name. */
    public void sort(int mode) {
        sortMode = mode;
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (sortMode != 0) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
                // The arguments are swapped so larger sizes come first; uncounted entries get size
                // 0 and go last.
                return Long.compare(sizeOf(b), sizeOf(a));
            }
        });
    }

    public void setSortMode(int mode) {
        sort(mode);
    }

    public long sizeOf(File f) {
        DirStats s = statsMap.get(f.getAbsolutePath());
        return s == null ? 0 : s.getSize();
    }

    public DirStats getStats(File f) {
        return statsMap.get(f.getAbsolutePath());
    }

    public void removePath(String path) {
        statsMap.remove(path);
        // This relies on File equality by path string, so it removes only a listed File whose path
        // matches exactly.
        files.remove(new File(path));
    }

    public File[] listFiles() {
        return files.toArray(new File[0]);
    }

    /**
     * This is the live list, not a copy, and the next scan() clears it.
     */
    public List<File> getFiles() {
        return files;
    }
}
