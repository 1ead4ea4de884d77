package com.ez.explorer.pop.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ez.explorer.pop.FileExplorerApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Installed packages, the app store, digests (signature check) and unlock keys.
 */
public class DeviceUtils {
    public static boolean isPackageInstalled(String pkg) {
        try {
            FileExplorerApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String pkg) {
        return isPackageInstalled(pkg);
    }

    public static boolean isInstalled(String pkg) {
        return isPackageInstalled(pkg);
    }

    public static boolean isGooglePlayAvailable() {
        return isPackageInstalled("com.android.vending");
    }

    /** Opens the store searching key:pkg (e.g. pname:com.example), or the web store without one. */
    public static void openMarket(Context context, String pkg, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + key + ":" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** Package info of an APK file, with its paths set so label and icon load from the file. */
    public static PackageInfo getPackageInfo(PackageManager pm, String apkPath) {
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        return pm.getApplicationLabel(info).toString();
    }

    /** Lower-case hex MD5. */
    public static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The unlock key scheme is not part of this build: no key is accepted. */
    public static boolean verifyKey(String key) {
        return false;
    }
}
