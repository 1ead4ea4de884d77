/*
 * Fills a scene map with one SceneSetting per task, keyed by the prefix plus a task name, and sets
 * each setting's action type from the prefix. The d_ prefix gives codes in the 100s and n_ the
 * same code minus 100, such as 101 and 1 that UnlockDialogFactory accepts; other prefixes either
 * keep the task's own default or get 201 and 202 for file notify and swipe.
 */
package app.promo;

import java.util.Map;

import com.ez.explorer.pop.app.analysis.AnalysisScenes;
import com.ez.explorer.pop.app.log.AppPsLogTask;
import com.ez.explorer.pop.app.log.LandingPageAppLogTask;
import com.ez.explorer.pop.app.log.LandingPageUnknownLogTask;

/**
 * Registers scene tasks into the given scene map, keyed by prefix.
 */
public class TaskRegistrar {
    /**
     * Existing entries under the same keys are replaced, since map.put overwrites.
     */
    public static void registerCoreTasks(Map<String, SceneSetting> map, String prefix) {
        SceneSetting newFileUnlock = new UnlockNewFileTask();
        if ("d_".equals(prefix)) {
            newFileUnlock.sceneActionType = 101;
        } else if ("n_".equals(prefix)) {
            newFileUnlock.sceneActionType = 1;
        }
        map.put(prefix + "unlock_new_file", newFileUnlock);

        SceneSetting chargePowerChange = new ChargeEventTask();
        if ("d_".equals(prefix)) {
            chargePowerChange.sceneActionType = 104;
        } else if ("n_".equals(prefix)) {
            chargePowerChange.sceneActionType = 4;
        }
        map.put(prefix + "charge_power_change", chargePowerChange);

        SceneSetting perChargeLowPower = new ChargeEventTask();
        if ("d_".equals(prefix)) {
            perChargeLowPower.sceneActionType = 105;
        } else if ("n_".equals(prefix)) {
            perChargeLowPower.sceneActionType = 5;
        }
        map.put(prefix + "charge_low_battery", perChargeLowPower);

        // Every prefix gets a FileNotifyTask, but other prefixes construct it with true and action
        // type 201, the one type FullScreenSceneCreator turns into a scene.
        SceneSetting mapDialog;
        if ("d_".equals(prefix)) {
            mapDialog = new FileNotifyTask(false);
            mapDialog.sceneActionType = 102;
        } else if ("n_".equals(prefix)) {
            mapDialog = new FileNotifyTask(false);
            mapDialog.sceneActionType = 2;
        } else {
            mapDialog = new FileNotifyTask(true);
            mapDialog.sceneActionType = 201;
        }
        map.put(prefix + "filenotify_new_file", mapDialog);

        SceneSetting theme = new ThemeUnlockTask();
        if ("d_".equals(prefix)) {
            theme.sceneActionType = 108;
        } else if ("n_".equals(prefix)) {
            theme.sceneActionType = 8;
        }
        map.put(prefix + "unlock_theme_new_user", theme);

        // 其他前缀使用单独的滑动任务，d_/n_ 沿用主题任务
        if (!"d_".equals(prefix) && !"n_".equals(prefix)) {
            theme = new ThemeUnlockTask(true);
            theme.sceneActionType = 202;
        }
        // For d_ and n_ the same ThemeUnlockTask object is stored under both unlock_theme_new_user
        // and swipe, so changing its fields through one key also changes the other.
        map.put(prefix + "swipe", theme);
    }

    public static void registerAnalysisTasks(Map<String, SceneSetting> map, String prefix) {
        SceneSetting freeSpaceAnalysis = new AnalysisScenes();
        // Unlike the other tasks, any prefix other than d_ gets 51 here, so disk analysis always
        // has a code AnalysisDialogFactory accepts.
        if ("d_".equals(prefix)) {
            freeSpaceAnalysis.sceneActionType = 151;
        } else {
            freeSpaceAnalysis.sceneActionType = 51;
        }
        map.put(prefix + "disk_analysis_new_file", freeSpaceAnalysis);

        SceneSetting newFileLanding = new LandingPageAppLogTask();
        if ("d_".equals(prefix)) {
            newFileLanding.sceneActionType = 152;
        } else if ("n_".equals(prefix)) {
            newFileLanding.sceneActionType = 52;
        }
        map.put(prefix + "logger_landing_page_new_file_app", newFileLanding);

        SceneSetting fileUnknown = new LandingPageUnknownLogTask();
        if ("d_".equals(prefix)) {
            fileUnknown.sceneActionType = 153;
        } else if ("n_".equals(prefix)) {
            fileUnknown.sceneActionType = 53;
        }
        map.put(prefix + "logger_landing_page_new_file_unknown", fileUnknown);

        SceneSetting appPs = new AppPsLogTask();
        if ("d_".equals(prefix)) {
            appPs.sceneActionType = 154;
        } else if ("n_".equals(prefix)) {
            appPs.sceneActionType = 54;
        }
        map.put(prefix + "log_app_ps_new_file", appPs);

        SceneSetting newFileDaily = new DailyNewFileTask();
        // The daily task is registered only for n_, with 55; other prefixes get no new_file_daily
        // entry at all.
        if ("n_".equals(prefix)) {
            newFileDaily.sceneActionType = 55;
            map.put(prefix + "new_file_daily", newFileDaily);
        }
    }
}
