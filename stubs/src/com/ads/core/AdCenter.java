// Stand-in for the ad service SDK (com.ads.core), which no registry serves: it shows no ad and reports no fill.
package com.ads.core;

import android.app.Activity;
import android.view.ViewGroup;

public class AdCenter {
    private static String appKey;

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static void showBanner(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, appKey == null ? "not started" : "no fill: " + placement);
        }
    }

    public static void showInterstitial(String placement, Activity activity) {
    }
}
