/*
 * Helpers that place a banner into the layout view found by the resource name ads_banner through
 * AdCenter.showBanner, and hand ad loading and error-level logging to other classes. The two
 * setBanner overloads differ in where the view is searched and in whether a listener logs the
 * result.
 */
package com.velvatra.explorer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ads.core.AdCenter;
import com.ads.core.NTBNListener;
import com.ez.explorer.pop.view.FileExplorerActivity;

public class Action {

    public static void setBanner(View view, Activity activity) {
        LinearLayout adView = view.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
        AdCenter.showBanner("iron_banner", activity, adView, null);
    }

    public static void setBanner(Activity activity) {
        LinearLayout adView = activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
        AdCenter.showBanner("iron_banner", activity, adView, new NTBNListener() {
            @Override
            public void onFinish(boolean b, String s) {
                Log.e("AppLog", b + " " + s);
            }
        });
    }

    /**
     * Takes the activity from FileExplorerActivity.getInstance() rather than from the caller.
     */
    public static void loadAndShowAds(String s) {
        AdsUtilV3.loadAndRunads(FileExplorerActivity.getInstance(), s);
    }

    public static void myLogs(String s) {
        Log.e("ES5", s);
    }
}
