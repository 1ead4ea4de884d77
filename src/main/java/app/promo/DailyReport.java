/*
 * Turns the folder rows and their byte total into percentages for display, along with formatted
 * totals.
 */
package app.promo;

import com.ez.fs.util.FileSizeFormatter;

import java.util.List;

/** The day's new files by folder: the rows, each row's share (0-100) of the new bytes and the totals. */
public class DailyReport {
    public final boolean hasNewFiles;
    public final float[] percentages;
    private final List<DailyItem> items;
    private final long totalSize;
    private final long scanSize;

    public DailyReport(List<DailyItem> items, long totalSize, long scanSize) {
        this.items = items;
        this.totalSize = totalSize;
        this.scanSize = scanSize;
        hasNewFiles = totalSize > 0;
        // With no new bytes, the array holds a single slice of 100.
        percentages = new float[hasNewFiles ? items.size() : 1];
        for (int i = 0; hasNewFiles && i < items.size(); i++) {
            // For example, rows of 300 and 100 bytes with a total of 400 give 75 and 25. The
            // slices add up to 100 only when totalSize is the sum of the rows.
            percentages[i] = 100f * items.get(i).size / totalSize;
        }
        if (!hasNewFiles) {
            percentages[0] = 100f;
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
