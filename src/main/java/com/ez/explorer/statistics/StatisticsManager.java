/*
 * Counts and logs analytics events under the "Statistics" tag. Every public method, whatever its
 * name, goes to the synchronized event method with an event name and either nothing, a string, a
 * JSONObject or an exception. Event writes a line such as "file_open #3 {...}". The counts live in
 * one map on one eagerly built instance, so they run from process start and reset only when the
 * process ends.
 */
package com.ez.explorer.statistics;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events. No service is reachable here, so every event is counted and written to the
 * log ("Statistics" tag) as "event #count data". The many method names are the callers' own.
 */
public class StatisticsManager {
    private static final String TAG = "Statistics";
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * Times each event name has been seen, keyed by the exact name; it is read and written only
     * inside event.
     */
    private final Map<String, Integer> counts = new HashMap<>();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so calls from several threads never lose an increment or duplicate a number.
     */
    private synchronized void event(String event, Object data) {
        Integer n = counts.get(event);
        // The first call for a name gives 1; later calls give the stored count plus 1.
        n = n == null ? 1 : n + 1;
        counts.put(event, n);
        // With null data the line ends at the count, e.g. "alive #1"; otherwise data's toString
        // follows after a space.
        Log.i(TAG, event + " #" + n + (data == null ? "" : " " + data));
    }

    /**
     * All the overloads below differ only in name; each passes null, a string or a JSONObject as
     * data, with no other processing.
     */
    public void reportEvent(String event) { event(event, null); }
    public void reportEvent(String event, String value) { event(event, value); }
    public void reportEvent(String event, JSONObject data) { event(event, data); }
    public void logEvent(String event) { event(event, null); }
    public void logEvent(String event, String value) { event(event, value); }
    public void logEvent(String event, JSONObject data) { event(event, data); }
    public void onEvent(String event) { event(event, null); }
    public void onEvent(String event, String value) { event(event, value); }
    public void onEvent(String event, JSONObject data) { event(event, data); }
    public void trackEvent(String event) { event(event, null); }
    public void trackEvent(String event, String value) { event(event, value); }
    public void trackEvent(String event, JSONObject data) { event(event, data); }
    public void track(String event, String value) { event(event, value); }
    public void track(String event, JSONObject data) { event(event, data); }
    public void report(String event, String value) { event(event, value); }
    public void report(String event, JSONObject data) { event(event, data); }
    public void reportAction(String event) { event(event, null); }
    public void reportAction(String event, String value) { event(event, value); }
    public void recordEvent(String event, JSONObject data) { event(event, data); }
    public void logEventWithParams(String event, JSONObject data) { event(event, data); }
    public void reportJsonEvent(String event, JSONObject data) { event(event, data); }
    public void reportEventJson(String event, JSONObject data) { event(event, data); }
    public void reportJson(String event, JSONObject data) { event(event, data); }
    public void sendEvent(String event, JSONObject data) { event(event, data); }
    public void reportEventValue(String event, String value) { event(event, value); }
    public void reportEventWithValue(String event, String value) { event(event, value); }
    public void sendEventValue(String event, String value) { event(event, value); }
    public void logEventValue(String event, String value) { event(event, value); }
    public void logCategoryEvent(String event, String value) { event(event, value); }
    public void logAction(String event, String value) { event(event, value); }
    public void logSimpleEvent(String event) { event(event, null); }
    public void logCount(String event) { event(event, null); }
    public void record(String event) { event(event, null); }
    public void reportAlive() { event("alive", null); }

    public void reportException(String event, Exception e) {
        // The exception is logged through its toString, so only its class and message appear, not
        // its stack trace.
        event(event, e);
    }
}
