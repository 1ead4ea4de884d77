package app.promo;

import com.ez.explorer.statistics.StatisticsManager;

/** Tracks a user event with its value; realtime events also go out as an action. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String event, String value, boolean realtime) {
        StatisticsManager.getInstance().logEvent(event, value);
        if (realtime) {
            StatisticsManager.getInstance().reportAction(event, value);
        }
    }
}
