/*
 * Stores an action-bar red-dot flag in settings, together with the time it was last turned on.
 * shouldShowRedDot allows the dot when no time is stored or when at least seven days have passed
 * since then.
 */
package app.promo;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.DateUtils;

/**
 * 操作栏红点提示辅助类
 */
public class RedDotHelper {
    /** 如果红点已显示则清除 */
    public static void clearRedDotIfShown() {
        if (isRedDotShown()) {
            setRedDot(false);
        }
    }

    private static long getRedDotDate() {
        return AppSettings2.getInstance().getLong("key_actionbar_changed_red_date", Long.valueOf(0L));
    }

    /** 设置红点，显示时记录当前时间 */
    public static void setRedDot(boolean show) {
        // Turning the dot off keeps the stored time, so the seven-day wait is measured from the
        // last time it was shown.
        AppSettings2.getInstance().putBoolean("key_actionbar_changed_red", show);

        if (show) {
            long date = System.currentTimeMillis();
            AppSettings2.getInstance().putLong("key_actionbar_changed_red_date", Long.valueOf(date));
        }
    }

    /** 获取红点状态 */
    public static boolean isRedDotShown() {
        return AppSettings2.getInstance().getBoolean("key_actionbar_changed_red", false);
    }

    /** 从未记录时间或距记录时间已满7天时返回 true */
    public static boolean shouldShowRedDot() {
        long date = getRedDotDate();
        long diff = DateUtils.daysBetween(date, System.currentTimeMillis());
        // For example, a dot last shown 10 days ago gives a diff of 10, which passes; one shown 3
        // days ago does not.
        return (0 == date || (7 <= diff));
    }
}
