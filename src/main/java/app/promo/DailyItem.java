package app.promo;

import com.ez.fs.util.FileSizeFormatter;

/** One folder of the daily new-file report: its rank, name and the size of its new files. */
public class DailyItem {
    public final int index;
    public final String name;
    public final long size;

    public DailyItem(int index, String name, long size) {
        this.index = index;
        this.name = name;
        this.size = size;
    }

    public String getIndexText() {
        return String.valueOf(index + 1);
    }

    public String getSizeText() {
        return FileSizeFormatter.formatSize(size);
    }
}
