package com.ez.explorer.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * Text checks plus the app-wide helpers that grew beside them: the main-thread handler, activity
 * liveness, and the TV / D-pad (focus) mode of the device.
 */
public class StringUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> uiActivity = new WeakReference<>(null);
    private static long lastClickTime;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Base64 of the UTF-8 bytes; wrap breaks lines every 76 characters. */
    public static String encode(String s, boolean wrap) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), wrap ? Base64.DEFAULT : Base64.NO_WRAP);
    }

    public static String encode(String s) {
        return encode(s, false);
    }

    // ---- main thread
    public static Handler getHandler() {
        return MAIN;
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) r.run(); else MAIN.post(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    /** Remembers the activity whose UI thread runOnUi uses. */
    public static void init(Activity activity) {
        uiActivity = new WeakReference<>(activity);
    }

    /** Runs on the activity given to init while it is alive; dropped once it is gone. */
    public static void runOnUi(Runnable r) {
        Activity a = uiActivity.get();
        if (isActivityAlive(a)) a.runOnUiThread(r);
    }

    public static boolean isActivityAlive(Activity a) {
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }

    public static boolean isContextValid(Activity a) {
        return isActivityAlive(a);
    }

    /** A second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- app and device modes
    /** The app runs in limited mode: guides and extras stay off. */
    public static boolean isDisabled() {
        return FileExplorerApplication.getInstance().limitedMode;
    }

    public static boolean isForceShowSplashAd() {
        return AppSettings2.getInstance().getBoolean("force_show_splash_ad", false);
    }

    /** Zeroconf is restarted by the Wi-Fi connect handler rather than by the device scanner. */
    public static boolean shouldRestartOnWifi() {
        return true;
    }

    public static boolean isOnTv() {
        UiModeManager ui = (UiModeManager) FileExplorerApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isOnRealAndroidTv() {
        return FileExplorerApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isTvMode() {
        return isOnTv();
    }

    /** A screen without touch input (monitor, set-top box). */
    public static boolean isMonitor(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** Navigation by D-pad: focused items must be shown. */
    public static boolean isFocusMode() {
        return isOnTv() || isMonitor(FileExplorerApplication.getInstance());
    }

    public static boolean needsFocusHighlight() {
        return isFocusMode();
    }
}
