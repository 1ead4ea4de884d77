/*
 * Checks whether a package is installed, measures an app's running processes, memory use and
 * selected cache size, and turns entries of a locale-specific permission config from the assets
 * into PermissionInfo objects. The JSONObject returned by loadPermissionsConfig is the input
 * parsePermission reads each key from. For analysis, analyzeInBackground runs analyzeApp on an
 * AsyncTask and reports through AnalysisCallback. onStart is called first, on the calling thread.
 * onResult follows, treating a null result as an uninstalled app.
 */
package com.ez.explorer.pop.app.analysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.LanguageHelper;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.util.Logger;
import com.ez.fs.util.IoUtils;

import app.promo.AnalysisTask;
import app.promo.ProcessUtils;
import app.promo.AppEntry;
import app.promo.CacheItem;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 应用分析器
 */
public class AppAnalyzer {

    /**
     * Returns true only when getPackageInfo succeeds; any exception, including an unknown package,
     * is logged and yields false.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        boolean isAppInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(
                    pkgName, 0);
            isAppInstalled = true;
        } catch (Exception e) {
            Logger.warn(e.toString());
        }
        return isAppInstalled;
    }

    /**
     * Filled from one config entry by parsePermission; type selects the icon and iconRes holds the
     * chosen drawable.
     */
    public static class PermissionInfo {
        public String key;
        public String customDes;
        public String des;
        public String level;
        public int type;
        public int iconRes;

    }

    /**
     * Types 1 to 4 map to category icons; null input and any other type, including the default 0,
     * fall back to the safety icon.
     */
    public static int getPermissionIcon(PermissionInfo permission) {

        if (permission == null) {
            return R.drawable.icon_sensitive_permissions_safety;
        }

        switch (permission.type) {
            case 1:
                return R.drawable.icon_sensitive_permissions_battery;
            case 2:
                return R.drawable.icon_sensitive_permissions_critical;
            case 3:
                return R.drawable.icon_sensitive_permissions_harassment;
            case 4:
                return R.drawable.icon_sensitive_permissions_privacy;
            default:
                return R.drawable.icon_sensitive_permissions_safety;
        }

    }

    public static JSONObject loadPermissionsConfig() {

        String country;
        // The language set in LanguageHelper wins; only when it is null is the device locale's
        // country code used.
        if (LanguageHelper.currentLanguage == null) {
            country = Locale.getDefault().getCountry();
        } else {
            country = LanguageHelper.currentLanguage;
        }

        Logger.info("country = " + country + ",curr_lang = " + LanguageHelper.currentLanguage);
        Logger.info("isChina = " + FeatureFlags.isChina());

        InputStream is = null;
        String confJson;
        JSONObject configJSON;
        try {
            String filename = "";
            // Matching ignores case, so "TW" or "tw" both pick the Traditional Chinese file; any
            // other value, including an empty country, loads the English file.
            if (country.equalsIgnoreCase("cn")) {
                filename = "app_permissions_cn.txt";
            } else if (country.equalsIgnoreCase("tw")) {
                filename = "app_permissions_zh-Hant.txt";
            } else {
                filename = "app_permissions_en.txt";
            }

            is = FileExplorerApplication.getInstance().getResources().getAssets().open(filename);

            confJson = IoUtils.readString(is, "utf8");
            configJSON = new JSONObject(confJson);
            return configJSON;
        } catch (Exception e) {
            // Any failure opening, reading or parsing the asset returns null, which
            // parsePermission treats as having no config; the finally block still closes the
            // stream.
            return null;
        } finally {
            if (is != null) {
                IoUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Always returns a non-null PermissionInfo. With no config, every field keeps its default. If
     * the key or any of the five fields is missing or has the wrong type, fields read before the
     * failure keep their values and the icon becomes the safety icon.
     */
    public static PermissionInfo parsePermission(JSONObject configJSON, String key) {

        PermissionInfo permissionInfo = new PermissionInfo();
        if (configJSON == null) {
            return permissionInfo;
        }
        try {
            JSONObject jsonObject = configJSON.getJSONObject(key);
            permissionInfo.key = jsonObject.getString("key");
            permissionInfo.customDes = jsonObject.getString("cus_des");
            permissionInfo.des = jsonObject.getString("des");
            permissionInfo.level = jsonObject.getString("level");
            permissionInfo.type = jsonObject.getInt("type");
            permissionInfo.iconRes = getPermissionIcon(permissionInfo);
        } catch (Exception e) {
            permissionInfo.iconRes = R.drawable.icon_sensitive_permissions_safety;
        }
        return permissionInfo;
    }

    /**
     * 获得应用的缓存大小、进程数和内存占用
     *
     * @return 包名合法且应用已安装时返回具体信息，否则返回null
     */
    public static AnalysisResult analyzeApp(Context context, AppEntry appEnt) {

        // Stays null on every early return and failure, so callers get null rather than a
        // half-filled result.
        AnalysisResult infoEnt = null;

        try {
            String pkgName = appEnt.getPackageName();

            if (TextUtils.isEmpty(pkgName)) {
                return null;
            }

            // 应用如果被卸载，此处抛出异常，显示为未安装
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_SHARED_LIBRARY_FILES |
                    PackageManager.GET_META_DATA);

            // Both running lists are fetched once and passed to both ProcessUtils calls, so the
            // PID list and the memory total come from the same snapshot.
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            List<ActivityManager.RunningAppProcessInfo> RunningAppProcessInfos = activityManager
                    .getRunningAppProcesses();

            // 获取和应用相关的PID列表
            int[] pids = ProcessUtils.getPids(runningServiceInfos,
                    RunningAppProcessInfos, pkgName);
            // 相关进程数量
            int processCount = pids.length;

            // 统计相关进程占用的内存大小，赋值给memorySize
            long memorySize = ProcessUtils.getMemorySize(activityManager,
                    runningServiceInfos, RunningAppProcessInfos,
                    pkgName, pids);

            infoEnt = new AnalysisResult();
            // Only non-null, selected cache items are summed. For example, items of 100
            // (selected), 50 (unselected) and 30 (selected) give 130, and a null list leaves 0.
            infoEnt.cacheSize = 0L;
            infoEnt.processCount = processCount;
            infoEnt.memorySize = memorySize;

            List<CacheItem> cacheItemList = appEnt.getCacheItems();
            if (cacheItemList != null) {
                for (CacheItem item : cacheItemList) {
                    if (item != null && item.isSelected()) {
                        infoEnt.cacheSize += item.getSize();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including the application not being found, turns into null, which
            // onPostExecute reports as uninstalled.
            e.printStackTrace();
            infoEnt = null;
        }

        return infoEnt;
    }

    @SuppressLint("InlinedApi")
    public static void analyzeInBackground(final Context context, final AppEntry appEntry, final AnalysisCallback callback,
                                           final boolean alreadyRegistered) {

        // doInBackground runs on a worker thread, while onPostExecute runs on the main thread, so
        // the callback's onResult can touch the UI.
        AsyncTask<Void, Void, AnalysisResult> task = new AsyncTask<Void, Void, AppAnalyzer.AnalysisResult>() {

            @Override
            protected AnalysisResult doInBackground(Void... params) {

                // Registration happens on the worker thread before analysis, and is skipped when
                // the caller says the entry is already registered.
                if (!alreadyRegistered) {
                    // 尚未注册时先注册该应用
                    AnalysisTask.getInstance().register(appEntry);
                }
                return analyzeApp(context, appEntry);
            }

            @Override
            protected void onPostExecute(AnalysisResult result) {

                if (callback != null) {
                    boolean isUninstalled;
                    int processCount;
                    long cacheSize;
                    long memorySize;
                    // A null result also comes from an empty package name or any other failure,
                    // yet it is reported the same way: uninstalled, with every count zero.
                    if (result == null) {
                        isUninstalled = true;
                        processCount = 0;
                        cacheSize = 0L;
                        memorySize = 0L;
                    } else {
                        isUninstalled = false;
                        processCount = result.processCount;
                        cacheSize = result.cacheSize;
                        memorySize = result.memorySize;
                    }

                    Logger.debug("appInfo", "isUninstalled = " + isUninstalled + " , processCount = " + processCount + " , cacheSize = " + cacheSize + ", memorySize = " + memorySize);

                    callback.onResult(isUninstalled, processCount, cacheSize, memorySize);
                }
            }
        };

        // onStart runs synchronously before the task is queued, so it always precedes onResult.
        if (callback != null) {
            callback.onStart();
        }

        // executeOnExecutor exists from API 11; the shared thread pool lets several analyses run
        // at once instead of queuing one after another.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Output of analyzeApp; cacheSize is in the units CacheItem.getSize returns.
     */
    public static class AnalysisResult {
        public int processCount;
        public long cacheSize;
        public long memorySize;
    }

    /**
     * onStart is called on the caller's thread before work starts; onResult comes once per run
     * from onPostExecute.
     */
    public interface AnalysisCallback {

        void onStart();

        void onResult(boolean isUninstalled, int processCount, long cacheSize, long memorySize);
    }
}
