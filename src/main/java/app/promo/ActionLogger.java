/*
 * One shared logger turns each user action into a StatisticsManager event. logAction and record
 * just forward to log, and logPath first maps a path to its statistics key.
 */
package app.promo;

import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.StatisticsManager;

/** Records what the user did where ("sender" / "history"); clicks and other actions apart. */
public class ActionLogger {
    private static final ActionLogger INSTANCE = new ActionLogger();

    public static ActionLogger getInstance() {
        return INSTANCE;
    }

    public void log(String where, String action, boolean click) {
        // Clicks and other actions go under two event names, and the value joins place and action
        // with a colon, e.g. "sender" and "share" give "sender:share".
        StatisticsManager.getInstance().reportEvent(click ? "action_click" : "action", where + ":" + action);
    }

    public void logAction(String where, String action, boolean click) {
        log(where, action, click);
    }

    public void record(String where, String action, boolean click) {
        log(where, action, click);
    }

    public void logPath(String path, String action, boolean click) {
        log(StatisticsHelper.getStatsKey(path), action, click);
    }
}
