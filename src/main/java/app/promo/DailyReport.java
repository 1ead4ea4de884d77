package app.promo;

import com.ez.fs.util.FileSizeFormatter;

import java.util.List;

/** The day's new files by kind, their share of the new size, and the size of all indexed files. */
public class DailyReport {
    private final List<DailyItem> items;
    public final float[] percentages;
    public final boolean hasNewFiles;
    private final long totalSize;
    private final long scanSize;

    public DailyReport(List<DailyItem> items, long scanSize) {
        this.items = items;
        this.scanSize = scanSize;
        long total = 0;
        for (DailyItem item : items) {
            total += item.size;
        }
        totalSize = total;
        hasNewFiles = total > 0;
        percentages = new float[items.size()];
        for (int i = 0; i < percentages.length; i++) {
            percentages[i] = total > 0 ? items.get(i).size / (float) total : 0f;
        }
    }

    public List<DailyItem> getItems() {
        return items;
    }

    public String getTotalSizeText() {
        return FileSizeFormatter.formatSize(totalSize);
    }

    public String getScanSizeText() {
        return FileSizeFormatter.formatSize(scanSize);
    }
}
