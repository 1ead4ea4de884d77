package com.velvatra.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ads.core.AdCenter;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.velvatra.explorer.more_app.CountShowMoreApp;

import app.promo.CmsFetcher;

/**
 * The app's wrapper of the ad service: starts it, shows placements, and holds the remote
 * "more_app" list fetched at start.
 */
public class AdsUtilV3 {
    private static final String KEY_MORE_APP = "more_app";

    /** Starts the ad service, counts the start, then goes on to the splash and closes the launcher. */
    public static void start(final Activity activity, String key) {
        AdCenter.init(activity, key);
        CountShowMoreApp.addCount(activity);
        final Context app = activity.getApplicationContext();
        CmsFetcher.requestData(KEY_MORE_APP, new CmsFetcher.DataArriveCallback() {
            @Override
            public void onDataArrive(String itemKey, String data) {
                if (data != null) {
                    app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString(KEY_MORE_APP, data).apply();
                }
            }
        });
        activity.startActivity(new Intent(activity, NewSplashActivity.class).putExtras(activity.getIntent()));
        activity.finish();
    }

    public static void loadAndRunads(Activity activity, String placement) {
        if (activity != null) {
            AdCenter.showInterstitial(placement, activity);
        }
    }

    /** The last "more_app" JSON that arrived, or "-1" when none did. */
    public static String getDataMoreApp(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(KEY_MORE_APP, "-1");
    }
}
