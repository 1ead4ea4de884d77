/*
 * Central entry point for the daily storage report. A lazily created singleton holds the report
 * loader's callbacks, opens the report screens, and reads and writes the report's on/off flags in
 * AppSettings2. NewFileDailyActivity registers a load callback through addListener and calls
 * clearListeners when it goes away, because the loader keeps the callbacks. Both ways of changing
 * the enabled flag log a status event through logStatus.
 */
package com.ez.explorer.pop.app.analysis.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.PersistentCounter;

import app.promo.DailyReportLoader;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DailyReportManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DailyReportManager instance;

    private DailyReportLoader listeners = new DailyReportLoader();

    /**
     * Gates the one-time CMS status log in setEnabledFromCms.
     */
    private PersistentCounter cmsCounter = new PersistentCounter("daily_cms_status");

    private DailyReportManager() {

    }

    public static DailyReportManager getInstance() {
        if (instance == null) {
            synchronized (DailyReportManager.class) {
                if (instance == null) {
                    instance = new DailyReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * From the Application context the report is routed through FileExplorerActivity with the
     * "show_disk_daily_report" action. NEW_TASK is required when starting an activity from a
     * non-activity context, and CLEAR_TOP reuses an existing FileExplorerActivity in the task. Any
     * other context opens NewFileDailyActivity directly.
     */
    public void openReport(Context context) {
        Intent intent = null;
        if (context instanceof FileExplorerApplication) {
            intent = new Intent(context, FileExplorerActivity.class);
            intent.setAction("show_disk_daily_report");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(context, NewFileDailyActivity.class);
        }
        context.startActivity(intent);
    }

    public void openReportClearTop(Context context) {
        Intent intent = new Intent(context, NewFileDailyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void addListener(DailyReportLoader.LoadCallback callback) {
        listeners.addCallback(callback);
    }

    public void clearListeners() {
        listeners.clearCallbacks();
    }

    /**
     * The calling activity is finished after the launch, so the report screen is removed once the
     * analysis scene opens.
     */
    public void openAnalysisScene(Activity activity) {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        intent.setAction("com.ez.explorer.pop.app.analysis.AnalysisSceneDialog");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Handles a user choice: besides storing the flag, it records that the setting was touched,
     * which isSettingClicked reports later.
     */
    public void setEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_setting_clicked", true);
        if (enabled) {
            logStatus("setting_open");
        } else {
            logStatus("setting_close");
        }
    }

    /**
     * The flag is written on every call, but the status event is logged only while cmsCounter is
     * below 1. Incrementing the counter right away makes every later call skip the log.
     */
    public void setEnabledFromCms(boolean enabled) {
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        if (cmsCounter.getCount() < 1) {
            cmsCounter.increment();
            if (enabled) {
                logStatus("cms_open");
            } else {
                logStatus("cms_close");
            }
        }
    }

    public boolean isEnabled() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_enabled", false);
    }

    public boolean isSettingClicked() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_setting_clicked", false);
    }

    private String sceneTag;

    /**
     * For example, ("a", "b") gives "(a-b)".
     */
    public void setSceneTag(String easyType, String largeType) {
        this.sceneTag = "(" + easyType + "-" + largeType + ")";
    }

    public String getSceneTag() {
        return sceneTag;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0 for
     * Sunday up to 6 for Saturday; a Wednesday yields 3.
     */
    public static int getWeekdayIndex(Date date) {
        int index[] = new int[]{0, 1, 2, 3, 4, 5, 6};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0) {
            day = 0;
        }
        return index[day];
    }

    /**
     * A null status is ignored. The value is sent as "eventValue" in a JSON object, and any
     * exception from building it or logging it is printed and swallowed so callers never fail on
     * analytics.
     */
    public static void logStatus(String status) {
        if (status == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("eventValue", status);
            StatisticsManager.getInstance().logEventWithParams("storagedailyrepory_status", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
