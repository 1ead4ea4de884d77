package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

/** Filters keeping the entries whose size or time falls in a range; a negative bound is open. */
public class RangeFilters {

    static boolean inRange(long value, long min, long max) {
        return (min < 0 || value >= min) && (max < 0 || value <= max);
    }

    /** Files from min to max bytes; folders pass. */
    public static class SizeRange implements FileFilter2 {
        private final long min;
        private final long max;

        public SizeRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry4 entry) {
            return entry.getFileType().isDirectory() || inRange(entry.length(), min, max);
        }
    }

    /** Entries last modified from min to max (milliseconds). */
    public static class DateRange implements FileFilter2 {
        private final long min;
        private final long max;

        public DateRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry4 entry) {
            return inRange(entry.lastModified(), min, max);
        }
    }
}
