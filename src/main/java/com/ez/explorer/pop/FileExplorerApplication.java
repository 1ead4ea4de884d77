/*
 * Keeps the Application object in a static field so any code can reach the context through
 * getInstance, getAppContext or getContext. onCreate sets that field first, reads whether
 * background work is restricted, then starts the app's subsystems in a fixed order and only then
 * marks itself initialized. A lifecycle callback counts started activities, which is how
 * isForeground decides. Preference listeners of the app's own type are wrapped as
 * SharedPreferences listeners on the "settings" file and kept in a map so they can later be
 * removed.
 */
package com.ez.explorer.pop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ez.explorer.pop.app.ReportAliveReceiver;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.pop.esclasses.LanguageHelper;

import java.util.List;

/**
 * The application singleton: app context, foreground state and the modes the rest of the app reads.
 */
public class FileExplorerApplication extends Application {
    private static FileExplorerApplication instance;

    public boolean limitedMode;
    /** The user restricted the app's background work. */
    public boolean restricted;
    public boolean monitorSupported = true;
    private boolean passwordVerified;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities
     * currently between onStart and onStop.
     */
    private int startedActivities;
    /**
     * Volatile so a thread other than the one running onCreate sees the write to true.
     */
    private volatile boolean initialized;

    public static FileExplorerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Needs instance to be set, by onCreate or init.
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    /** For code that runs before or outside onCreate (another process, a dialog opened from a service). */
    public static void init(Context context) {
        // Takes the context's application only when no instance is set yet and that application is
        // this class; otherwise nothing changes.
        if (instance == null && context.getApplicationContext() instanceof FileExplorerApplication) {
            instance = (FileExplorerApplication) context.getApplicationContext();
        }
    }

    public static List<ApplicationInfo> getInstalledApps(int flags) {
        return instance.getPackageManager().getInstalledApplications(flags);
    }

    static void logCallback(int n) {
        Log.d("FileExplorerApplication", "callback " + n);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any start work so that code reaching the app through getInstance, such as
        // AppSettings2, finds it during the calls below.
        instance = this;
        com.ez.explorer.pop.view.AppInfo.readPackageInfo(this);
        // isBackgroundRestricted exists from API 28; on older devices restricted stays false.
        restricted = Build.VERSION.SDK_INT >= 28
                && ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isBackgroundRestricted();
        LanguageHelper.applyLocale();
        PrefsCleaner.deleteOldMarkers();
        PrefsCleaner.clearSharedPrefs();
        ReportAliveReceiver.scheduleAlarm(this);
        app.promo.AutoBackupManager.getInstance().scheduleAll();
        com.ez.explorer.pop.app.EditorBridge.init(this);
        com.ez.explorer.pop.app.messagebox.ModuleRegistry.getInstance().initModules();
        com.ez.explorer.pop.app.ReceiverRegistrar.registerReceivers();
        app.promo.NewFileNotifyManager.init();
        app.promo.LogManager.getInstance().startWatching();
        app.promo.SceneManager.getInstance().registerScenes();
        com.ez.explorer.pop.app.ZeroconfDiscovery.ensureStarted();
        // Set after all start work above has returned and before the lifecycle callbacks are
        // registered.
        initialized = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { startedActivities++; }
            public void onActivityStopped(Activity a) { startedActivities--; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Whether onCreate has finished the app's start work. */
    public boolean isInitialized() {
        return initialized;
    }

    public boolean isForeground() {
        // Example: one activity started and none stopped gives 1, so true; after it stops the
        // count is back to 0.
        return startedActivities > 0;
    }

    /** Purchased, or a premium-only build. */
    public boolean isPremium() {
        return AppSettings.getInstance().isPurchased() || AppSettings.getInstance().isPremiumOnly();
    }

    public boolean isMarketAvailable() {
        // Builds a market: link to this app's own page; true only if some installed app can handle
        // it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        return market.resolveActivity(getPackageManager()) != null;
    }

    public void setPasswordVerified(boolean verified) {
        passwordVerified = verified;
    }

    public void preloadData() {
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    /**
     * SharedPreferences holds its change listeners only weakly, so this map keeps each wrapper
     * alive while it is registered and lets removePreferenceListener find it again.
     */
    private final java.util.Map<com.ez.explorer.ui.preference.PreferenceListener, android.content.SharedPreferences.OnSharedPreferenceChangeListener> prefListeners = new java.util.HashMap<>();

    public void addPreferenceListener(com.ez.explorer.ui.preference.PreferenceListener l) {
        // The changed value is looked up with getAll(), so it is null when the key was removed.
        android.content.SharedPreferences.OnSharedPreferenceChangeListener s = (p, key) -> l.onPreferenceChanged(key, p.getAll().get(key));
        prefListeners.put(l, s);
        getSharedPreferences("settings", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(s);
    }

    public void removePreferenceListener(com.ez.explorer.ui.preference.PreferenceListener l) {
        // A listener that was never added finds nothing, and nothing is unregistered.
        android.content.SharedPreferences.OnSharedPreferenceChangeListener s = prefListeners.remove(l);
        if (s != null)
            getSharedPreferences("settings", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(s);
    }

    /** LAN discovery follows the transfer page's LAN switch. */
    public boolean isDiscoveryEnabled() {
        // Reads AppSettings each call, so a change to the LAN switch applies at once.
        return AppSettings.getInstance().isTransferViaLan();
    }

    /**
     * Stateless singleton that forwards each callback value unchanged to FileExplorerApplication's
     * static handler.
     */
    public static final class CallbackLogger {
        public static final CallbackLogger INSTANCE = new CallbackLogger();

        private CallbackLogger() {
            super();
        }

        public final void onCallBack(final int n) {
            FileExplorerApplication.logCallback(n);
        }
    }
}
