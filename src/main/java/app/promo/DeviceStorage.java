package app.promo;

import android.os.StatFs;
import android.util.Pair;

/** The device's storage volumes: how many, and the bytes used on them. */
public class DeviceStorage {
    public static Pair<Integer, Long> getStorageStats() {
        int count = 0;
        long used = 0;
        for (String root : MediaPaths.getMountPoints()) {
            try {
                StatFs fs = new StatFs(root);
                used += fs.getTotalBytes() - fs.getAvailableBytes();
                count++;
            } catch (IllegalArgumentException e) {
                // not mounted
            }
        }
        return new Pair<>(count, used);
    }
}
