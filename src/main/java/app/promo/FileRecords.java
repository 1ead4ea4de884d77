package app.promo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The files a cleaner scan found and checked for cleaning, with their sizes. */
public class FileRecords {
    static final Map<String, Long> checked = new ConcurrentHashMap<>();

    public static void record(String path, long size, boolean isChecked) {
        if (isChecked) {
            checked.put(path, size);
        } else {
            checked.remove(path);
        }
    }
}
