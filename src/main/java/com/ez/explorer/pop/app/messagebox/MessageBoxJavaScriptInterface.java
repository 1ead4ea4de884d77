/*
 * Exposes app and device queries and actions to pages in a WebView, through methods marked
 * @JavascriptInterface. Most calls use the application context. The progress dialog, sharing and
 * the unlock dialog use the held activity, which destroyActivity clears. Dialog changes are posted
 * to the UI thread because bridge calls arrive on a WebView thread. goToFunction starts a named
 * activity only if its package is installed and the activity is exported.
 */
package com.ez.explorer.pop.app.messagebox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.util.Logger;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager;
import com.filees.explorerfile.stat.StatParams;
import com.filees.explorerfile.stat.TokenManager;

import app.promo.CardItem;
import app.promo.DeviceUtils;
import app.promo.LockRegistry;

/**
 * Javascript Interface
 */
public class MessageBoxJavaScriptInterface {

    private Activity mActivity;
    /**
     * Application context taken when the object is built. It is used for lookups and for
     * startActivity, which is why launched intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    Context context = FileExplorerApplication.getInstance().getApplicationContext();
    /**
     * Shared between show and dismiss. It is only touched inside runOnUiThread, so both methods
     * see the same instance.
     */
    private ProgressDialog mProgressDialog = null;
    private ShareHelper mImageShareHelper;

    public static final String PLAY_PACKAGE_NAME = "com.android.vending";

    public MessageBoxJavaScriptInterface(Activity activity) {
        mActivity = activity;
        mImageShareHelper = new ShareHelper();
    }

    /**
     * Clears the activity reference, after which the dialog methods return early.
     */
    public void destroyActivity() {
        mActivity = null;
    }

    /**
     * show ProgressDialog
     */
    @JavascriptInterface
    public void progressDialogShow(boolean iscanCancel) {
        // Copied to a local so the null check and the lambda use the same reference, even if
        // destroyActivity runs in between.
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // An existing dialog is reused, so a repeated show updates its message and cancelable
            // flag instead of creating a second dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
            }
            mProgressDialog.setMessage(context.getString(R.string.msg_box_title));
            mProgressDialog.setCancelable(iscanCancel);
            mProgressDialog.show();
        });
    }

    /**
     * dismiss ProgressDialog
     */
    @JavascriptInterface
    public void progressDialogDissmiss() {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Nulling the field lets the next show create a new dialog bound to the current
                // activity.
                mProgressDialog = null;
            }
        });
    }

    /**
     * get token
     */
    @JavascriptInterface
    public String getToken() {
        return TokenManager.getToken(context);
    }

    @JavascriptInterface
    public String getMEI() {
        return DeviceUtils.getImei(context);
    }

    @JavascriptInterface
    public boolean checkAPPInstalled(String packageName) {
        // A null or empty name returns false before any package lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return PackageUtils
                .isAppInstalled(context, packageName);
    }

    /**
     * get versionCode
     */
    @JavascriptInterface
    public int getVersionCode() {
        // Returns 0 if the app's own package cannot be resolved; getVersionName returns null in
        // the same case.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * get versionName
     */
    @JavascriptInterface
    public String getVersionName() {
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @JavascriptInterface
    public String getUrlSuffix() {
        return StatParams.getUrlSuffix(context);
    }

    /**
     * Download link
     *
     * @param packageName
     */
    @JavascriptInterface
    public void goToGooglePlay(String packageName) {
        Uri uri = Uri.parse("http://market.android.com/details?id=" + packageName);
        Intent gotoGP = new Intent(Intent.ACTION_VIEW, uri);
        // Targets the store app only when it is installed. Otherwise the intent stays open, so any
        // handler for the URL can take it.
        if (checkAPPInstalled(PLAY_PACKAGE_NAME)) {
            gotoGP.setPackage(PLAY_PACKAGE_NAME);
        }
        gotoGP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gotoGP);
    }

    /**
     * Jump to the function
     *
     * @param packageName
     * @param activityName
     */
    @JavascriptInterface
    public void goToFunction(String packageName, String activityName) {
        // Returns without starting anything when the package is missing or the activity is not
        // exported. The page gets no error back in either case.
        if (!checkAPPInstalled(packageName)) {
            return;
        }
        Intent intent = new Intent();
        ComponentName componetName = new ComponentName(
                packageName,
                activityName);
        if (!isExported(componetName)) {
            return;
        }
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only exported activities may be started, so the page has no more rights than any other app.
     */
    private boolean isExported(ComponentName componetName) {
        try {
            // A component that does not exist also gives false.
            return context.getPackageManager().getActivityInfo(componetName, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void gotoToolBox(String packageName, String activityName) {
        if (!checkAPPInstalled(packageName)) {
            return;
        }
    }

    @JavascriptInterface
    public void goToFunction(String packageName) {
    }

    @JavascriptInterface
    public void goToFunction(String packageName, String activityName, String params) {
        if (!checkAPPInstalled(packageName)) {
            return;
        }
        Intent intent = new Intent();
        ComponentName componetName = new ComponentName(
                packageName,
                activityName);
        if (!isExported(componetName)) {
            return;
        }
        intent.setComponent(componetName);
        // The params string is sent under the Intent.EXTRA_KEY_EVENT key, so the receiving
        // activity must read that key to get it.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, params);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return;
    }

    @JavascriptInterface
    public boolean checkAppsStoped(String pckageName) {
        boolean isStoped = false;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pckageName, 0);
            // The result is the app's enabled flag: true for an enabled app, false for a disabled
            // one. A package that cannot be found also yields true.
            isStoped = applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // packages that cannot be found count as enabled
            isStoped = true;
        }
        return isStoped;
    }

    @JavascriptInterface
    public boolean checkShareAppsInstalled() {
        // True if at least one listed package is both installed and enabled. Each && skips the
        // enabled check for a missing package, and the || chain stops at the first match.
        return (checkAPPInstalled("com.instagram.android") && checkAppsStoped("com.instagram.android"))
                || (checkAPPInstalled("com.facebook.katana") && checkAppsStoped("com.facebook.katana"))
                || (checkAPPInstalled("com.iaaa.android.apps.plus") && checkAppsStoped("com.iaaa.android.apps.plus"))
                || (checkAPPInstalled("com.twitter.android") && checkAppsStoped("com.twitter.android"))
                || (checkAPPInstalled("com.tencent.mm") && checkAppsStoped("com.tencent.mm"));
    }

    @JavascriptInterface
    public void socialShare(String message, boolean isShare) {
        // Sharing goes ahead only if one of those apps is available. ShareHelper receives the
        // activity, the message, the flag and the activity's webview view.
        if (checkShareAppsInstalled()) {
            View downloadSucView = mActivity.findViewById(R.id.webview);
            mImageShareHelper.share(mActivity, message, isShare, downloadSucView);
        }
    }

    /**
     * Shows the unlock dialog for real-time monitoring while it is activated and still locked.
     */
    @JavascriptInterface
    public void showUnlockRealTimeDialog() {
        // A missing lock entry, a non-activated entry or an unlocked entry each log a message and
        // return without showing anything.
        CardItem cardItem = LockRegistry.getInstance().findByName("lock_realtimemonitor");
        if (cardItem == null) {
            Logger.log("lock info is null");
            return;
        }
        if (!cardItem.isActivated()) {
            Logger.log("lock info activated = false");
            return;
        }

        if (!cardItem.isLocked()) {
            Logger.log("realtimemonitor is unloked!");
            return;
        }

        ThemeUnlockManager.UnlockCardBuilder builder = new ThemeUnlockManager.UnlockCardBuilder();
        // The builder takes the current activity and unlock type 4. The trace route and the source
        // both mark the request as coming from the message box.
        builder.setActivity(mActivity)
                .setUnlockType(4)
                .setLockKey("lock_realtimemonitor")
                .setTraceRoute(TraceRoute.create("messagebox", "lock_realtimemonitor"))
                .setSource("messagebox");

        ThemeUnlockManager.getInstance().show(builder);
    }

    /**
     * Get the real-time monitoring status
     *
     * @return 0: no lock info
     * 1: not activated
     * 2: locked
     * 3: unlocked
     */
    @JavascriptInterface
    public int getRealTimeMonitorState() {
        // The checks run in the same order as in showUnlockRealTimeDialog, so state 2 is exactly
        // the case in which that dialog would open.
        int state = 0;

        CardItem cardItem = LockRegistry.getInstance().findByName("lock_realtimemonitor");
        if (cardItem == null) {
            state = 0;
        } else if (!cardItem.isActivated()) {
            state = 1;
        } else {
            if (cardItem.isLocked()) {
                state = 2;
            } else {
                state = 3;
            }
        }

        Logger.log("getRealTimeMonitorState state = " + state);

        return state;
    }

}
