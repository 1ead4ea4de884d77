/*
 * Starts a package through its launcher intent. If the package has no launcher screen or is not
 * installed, the intent is null and a short failure toast is shown instead.
 */
package com.ez.explorer.pop.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.view.ToastUtils;

/** Starts an installed app at its launcher screen. */
public class AppLauncher {
    public static void launchApp(Activity activity, PackageInfo info) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (intent == null) {
            ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
        } else {
            activity.startActivity(intent);
        }
    }
}
