/*
 * Caches package metadata in static fields: the oem and channel meta-data, version code and name,
 * and first install time. readPackageInfo must run first, or the getters, versionChanged and
 * checkSignature see only defaults. versionChanged compares the cached version code with the one
 * saved in AppSettings. checkSignature compares a digest of the first signing certificate with a
 * fixed value and lets Amazon devices and the Amazon channel pass without the check.
 */
package com.ez.explorer.pop.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.DeviceInfo;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.DeviceUtils;

public class AppInfo {

    public static String oem = "Market";
    public static String channel = "";

    public static long firstInstallTime;

    private static String versionName;
    private static int versionCode;

    public static void readPackageInfo(Context context) {
        // read oem, channel, version code & name and install time from package manager
        try {
            PackageInfo pm = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ApplicationInfo ai = pm.applicationInfo;
            // With no meta-data bundle this line throws, the catch swallows it, and the later
            // fields keep their defaults, so versionCode stays 0.
            oem = ai.metaData.getString("oem");
            channel = ai.metaData.getString("channel");

            versionCode = pm.versionCode;
            versionName = pm.versionName;

            firstInstallTime = pm.firstInstallTime;
        } catch (Exception ignore) { }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    // return true if version changed
    public static boolean versionChanged(Context context) {
        boolean changed = false;
        String old = AppSettings.getSavedVersion(context);
        // A missing saved version returns false and saves nothing, and versionCode 0 (package info
        // not read) is skipped. Example: saved "41" with current 42 returns true and saves "42",
        // so a second call returns false.
        if (old != null && !old.equals(versionCode + "") && versionCode != 0) {
            changed = true;
            AppSettings.saveVersion(context, versionCode + "");
        }
        return changed;
    }

    public static boolean checkSignature() {
        // Kindle Fire devices and the Amazon channel skip the signature check; a
        // NameNotFoundException below also ends in true.
        if (isAmazonKindle() || channel.equals("Amazon")) return true;
        try {
            PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(FileExplorerApplication.getInstance().
                    getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return false;
            }
            String signature = "3079a983587b13f6861dedfb6fad5502";
            return signature.equals(DeviceUtils.digest(packageInfo.signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException ignored) { }
        return true;
    }

    public static boolean isAmazonKindle() {
        return Build.MANUFACTURER.equals("Amazon") && (DeviceInfo.getDeviceModel().equals("Kindle " +
                "Fire") || DeviceInfo.getDeviceModel().startsWith
                ("KF"));
    }
}
