/*
 * Persists scene display bookkeeping in AppSettings2: a full-screen flag, per-key last-unlock
 * timestamps and show counters, the last show time and type, and per-day counters. Callers append
 * their own suffix to the fixed key prefixes, so each scene or cms name gets separate entries.
 * Daily counters are stored as a date string plus a count. They read back as 0 once the day
 * changes, which resets them without any cleanup call.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.pop.AppSettings2;

import java.util.Calendar;
import java.util.Date;

public class SceneShowPrefs {

    public static int getFullScreenCount() {
        return AppSettings2.getInstance().getInt("key_scene_show_full_screen", 0);
    }

    /**
     * Returns true when a full-screen show must be suppressed. A positive count sets the once-flag
     * and returns true; otherwise the stored flag decides. After markFullScreenShown, this
     * therefore returns true.
     */
    public static boolean shouldShowFullScreen() {
        if (getFullScreenCount() > 0) {
            markFullScreenShown();
            return true;
        }
        return AppSettings2.getInstance().getBoolean("key_scene_show_full_screen_once", false);

    }

    public static void markFullScreenShown() {
        AppSettings2.getInstance().putBoolean("key_scene_show_full_screen_once", true);
    }

    public static long getUnlockLastDate(String sdCardKey) {
        return AppSettings2.getInstance().getLong("key_unlock_scene_last_date" + sdCardKey, 0L);
    }

    public static void recordUnlockLastDate(String sdCardKey) {
        // Stores the current wall-clock millis under the caller's suffix; ShowScene compares this
        // value against the unlock interval.
        AppSettings2.getInstance().putLong("key_unlock_scene_last_date" + sdCardKey, new Date().getTime());
    }

    public static int getUnlockShowCount(String sdCardKey) {

        return AppSettings2.getInstance().getInt("key_unlock_scene_show_number" + sdCardKey, 0);
    }

    /**
     * Read-then-write increment: a stored 2 becomes 3, and a missing entry reads as 0, so the
     * first call writes 1.
     */
    public static void incrementUnlockShowCount(String sdCardKey) {
        int count = getUnlockShowCount(sdCardKey);
        AppSettings2.getInstance().putInt("key_unlock_scene_show_number" + sdCardKey, count + 1);
    }

    public static void recordSceneShowDate() {
        AppSettings2.getInstance().putLong("key_scene_show_last_date", System.currentTimeMillis());
    }

    public static long getSceneShowLastDate() {
        return AppSettings2.getInstance().getLong("key_scene_show_last_date", 0L);
    }

    public static void setSceneShowLastType(int type) {
        AppSettings2.getInstance().putInt("key_scene_show_last_type", type);
    }

    public static int getSceneShowLastType() {
        return AppSettings2.getInstance().getInt("key_scene_show_last_type", 0);
    }

    public static void recordTotalShowToday() {
        incrementTodayCount("key_scene_show_total_times_per_day");
    }

    public static int getTotalShowTimesToday() {
        return getTodayCount("key_scene_show_total_times_per_day");
    }

    public static void recordShowTimesToday(String name) {
        incrementTodayCount("key_scene_show_times_per_day_" + name);
    }

    public static int getShowTimesToday(String name) {
        return getTodayCount("key_scene_show_times_per_day_" + name);
    }

    /**
     * Today's midnight is built with milliseconds left unchanged. Date.toString omits
     * milliseconds, so every call on the same day yields the same string.
     */
    private static int getTodayCount(String key) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        String dateCountStr = AppSettings2.getInstance().getString(key, "");
        if (TextUtils.isEmpty(dateCountStr)) {
            return 0;
        }
        // A value that does not split into exactly two parts on the underscore is treated as no
        // record.
        String[] infoStr = dateCountStr.split("_");
        if (infoStr == null || infoStr.length != 2) {
            return 0;
        }
        String recordDate = infoStr[0];
        String todayDate = "" + today.getTime();
        // A record dated any other day reads as 0. For example, yesterday's date with count 4
        // gives 0 today.
        if (!todayDate.equals(recordDate)) {
            return 0;
        }
        try {
            int count = Integer.parseInt(infoStr[1]);
            return count;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * 记录今天某个场景Action的展示次数
     */
    private static void incrementTodayCount(String key) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int count = getTodayCount(key);
        count = count + 1;
        // Writes today's date string, an underscore and the new count. Because an old date reads
        // as 0, the first increment of a new day writes 1.
        String info = today.getTime() + "_" + count;
        AppSettings2.getInstance().putString(key, info);
    }
}
