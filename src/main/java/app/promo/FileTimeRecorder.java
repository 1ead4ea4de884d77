package app.promo;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps the time each new-file record was first logged, by its key. */
public class FileTimeRecorder {
    private static final FileTimeRecorder instance = new FileTimeRecorder();
    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<String, Long>();

    public static FileTimeRecorder getInstance() {
        return instance;
    }

    public void saveStartTime(String key, long time) {
        if (key != null) {
            startTimes.putIfAbsent(key, time);
        }
    }
}
