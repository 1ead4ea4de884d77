/*
 * Keeps a sparse, sorted table of line numbers and their byte offsets, so a reader can jump near a
 * target line or offset without scanning from the start. add only extends the table at either end,
 * and only when the new point is at least minGap bytes from the current end entry. This keeps
 * entries ascending in both line and offset. Each lookup walks the list and returns the last entry
 * at or before the target. truncateAfter drops entries past an offset when earlier data has
 * changed.
 */
package com.ez.explorer.pop.app.editor;

import java.util.ArrayList;

/**
 * (按行)快速查找索引类
 */
public class SeekIndex {
    private static final String TAG = "e";

    private ArrayList<IndexEntry> entries = null;
    /**
     * The minimum spacing, in bytes, between neighbouring entries.
     */
    private int minGap = 10240;

    public class IndexEntry {
        int line = 0;
        long offset = 0;

        public IndexEntry(int line, long offset) {
            this.line = line;
            this.offset = offset;
        }
    }

    public SeekIndex() {
        entries = new ArrayList<IndexEntry>();
    }

    /**
     * 添加行位置对照到索引
     */
    public synchronized void add(int line, long offset) {
        if (entries.size() == 0) {
            entries.add(new IndexEntry(line, offset));
        } else if (line < entries.get(0).line && entries.get(0).offset - offset >= minGap) {
            entries.add(0, new IndexEntry(line, offset));
        } else if (line > entries.get(entries.size() - 1).line && offset - entries.get(entries.size() - 1).offset >= minGap) {
            entries.add(new IndexEntry(line, offset));
        }
    }

    /**
     * 按行查找索引
     */
    public synchronized IndexEntry findByLine(int line) {
        // Non-positive lines, or an empty table, give no entry.
        if (line <= 0 || entries.size() == 0) {
            return null;
        }
        IndexEntry res = null;
        for (int i = 0; i < entries.size(); ++i) {
            IndexEntry ie = entries.get(i);
            if (ie.line <= line) {
                res = ie;
                continue;
            } else if (ie.line > line) {
                return res;
            }
        }
        // Reached only when every entry is at or before the target, so the last entry is the
        // closest.
        return entries.get(entries.size() - 1);
    }

    /**
     * 按字节偏移查找索引
     */
    public synchronized IndexEntry findByOffset(long offset) {
        if (offset <= 0 || entries.size() == 0) {
            return null;
        }
        IndexEntry res = null;
        for (int i = 0; i < entries.size(); ++i) {
            IndexEntry ie = entries.get(i);
            if (ie.offset <= offset) {
                res = ie;
                continue;
            } else if (ie.offset > offset) {
                return res;
            }
        }
        return entries.get(entries.size() - 1);
    }

    /**
     * 清除指定字节位置之后的索引
     */
    public void truncateAfter(long offset) {
        synchronized (this) {
            // Nothing can lie past an offset beyond the last entry, so the scan is skipped.
            if (entries.size() <= 0 || offset > entries.get(entries.size() - 1).offset) {
                return;
            }
            int i;
            for (i = 0; i < entries.size(); ++i) {
                if (entries.get(i).offset > offset) {
                    entries.remove(i);
                    // Removal shifts later items left, so the index steps back to avoid skipping
                    // one. Example: offsets 0, 12000 and 25000 truncated after 12000 leave 0 and
                    // 12000.
                    --i;
                }
            }
        }
    }
}
