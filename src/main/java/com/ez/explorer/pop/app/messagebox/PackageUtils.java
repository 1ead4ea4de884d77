package com.ez.explorer.pop.app.messagebox;

import android.content.Context;

import com.ez.explorer.pop.utils.DeviceUtils;

/** Package checks for the message box page. */
public class PackageUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        return DeviceUtils.isAppInstalled(packageName);
    }
}
