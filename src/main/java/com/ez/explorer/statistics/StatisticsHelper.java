/*
 * Static shortcuts that name events and send them through StatisticsManager, most with the last
 * page name set by setPageName as value.
 */
package com.ez.explorer.statistics;

import android.content.Context;
import android.text.TextUtils;

/** Page and feature events, named here and sent through StatisticsManager. */
public class StatisticsHelper {
    /**
     * Shared by every click report; it stays "" until setPageName is called.
     */
    private static String pageName = "";

    private static StatisticsManager stats() {
        return StatisticsManager.getInstance();
    }

    public static void setPageName(String name) {
        pageName = name;
    }

    public static void startPage(Context context) {
        stats().logEvent("page_start", context.getClass().getSimpleName());
    }

    public static void reportDuration(String page, long seconds) {
        // The value joins page and seconds, e.g. "home:30".
        stats().reportEvent("page_duration", page + ":" + seconds);
    }

    public static void reportScroll(String page) {
        stats().reportEvent("page_scroll", page);
    }

    public static void reportLogClick(Context context) {
        stats().reportEvent("log_click", pageName);
    }

    public static void reportAnalysisClick(Context context) {
        stats().reportEvent("analysis_click", pageName);
    }

    public static void logSearchClick(Context context) {
        stats().reportEvent("search_click", pageName);
    }

    public static void reportCompress(Context context) {
        stats().reportEvent("compress", "sdcard");
    }

    public static void reportSdcardClick(Context context, String path) {
        stats().reportEvent("sdcard_click", getStatsKey(path));
    }

    public static void reportDownload(String source, String type, int code) {
        reportTaskResult(source, type, code);
    }

    public static void reportTaskResult(String source, String mimeType, int code) {
        // Event "task_" plus source; a null or empty type becomes "unknown", so ("download", null,
        // 404) logs "task_download" with "unknown:404".
        stats().reportEvent("task_" + source, (TextUtils.isEmpty(mimeType) ? "unknown" : mimeType) + ":" + code);
    }

    public static void report(String event, String value) {
        stats().reportEvent(event, value);
    }

    public static void log(String event, String value) {
        stats().logEvent(event, value);
    }

    /** The kind of place a path names: "local" for file paths, else its scheme ("smb", "ftp", ...). */
    public static String getStatsKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "unknown";
        }
        int scheme = path.indexOf("://");
        return path.startsWith("/") || scheme <= 0 ? "local" : path.substring(0, scheme).toLowerCase();
    }
}
