/*
 * Decides on each splash start whether an open-screen ad may be shown and which one, then hands it
 * to the subclass through showAd or signals that there is none through onNoAd. showSplash counts
 * the start, skips premium users and passes the loaded config to handleConfig. handleConfig checks
 * the protect time, the launch interval and the ad list, then picks an ad round-robin. Launch
 * counts and the last chosen index live in private shared preferences, so the rotation and the
 * interval carry over between launches.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.messagebox.ModuleRegistry;
import com.ez.explorer.pop.utils.ProtectionUtils;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.NetworkUtils;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;
import app.promo.ImageLoader;
import app.promo.PurchaseManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdDisplayController {
    private SharedPreferences prefs;


    /**
     * Opens the preferences file on first use; the helpers below call this only for its side
     * effect of filling the prefs field.
     */
    private SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = FileExplorerApplication.getInstance().getSharedPreferences("pref_open_SCREEN", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

    /**
     * Parses a yyyyMMdd string as midnight at the start of that day and returns true once that
     * moment has passed, so a date equal to today is already true during that day. An empty or
     * unparsable date returns false.
     */
    private boolean isExpired(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            long date_diff = format.parse(date).getTime() - today.getTime();
            return date_diff < 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isAdShowable(AdConfigData.AdItem ad) {
        if (ad.isDirectMode()) {
            return false;
        }
        // Direct-mode ads are never shown here; other ads are shown only when their image is
        // already in the disk cache.
        return isImageCached(ad.sourceUrl);
    }

    private boolean isImageCached(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        try {
            DiskCache cache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
            if (cache != null) {
                File file = cache.get(imageUrl);
                // A cache miss starts a preload and reports false, so the ad can become showable
                // on a later launch.
                if (file == null || !file.exists()) {
                    ImageLoader.preload(imageUrl);
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showSplash() {
        // The start counter goes up before the premium and config checks, so every splash start is
        // counted even when no ad follows.
        incrementSplashCount();
        if (PurchaseManager.getInstance().isPremium()) {
            onNoAd();
            return;
        }
        CmsLoader loader = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupTwentyTwo);
        if (loader != null) {
            handleConfig(loader.loadNow());
        } else {
            onNoAd();
        }
    }

    private void handleConfig(ConfigResult result) {
        if (result == null || !(result instanceof AdConfigData)) {
            onNoAd();
            return;
        }
        AdConfigData config = (AdConfigData) result;
        if (ProtectionUtils.isInProtectTime(config.protectTime)) {
            logAdFailure("default", "default", "noadf1");
            onNoAd();
            return;
        }

        // Example with intervalCount 2 and the last ad shown at start 3: starts 4 and 5 give no
        // ad, and start 6 shows one because 6 > 3 + 2. On a fresh install the stored show count is
        // 0, so the first ad can appear at start 3.
        int showCount = getSplashShowCount();
        int compareCount = getShowCount() + config.intervalCount;
        if (showCount <= compareCount) {
            onNoAd();
            return;
        }

        List<AdConfigData.AdItem> adList = config.ads;
        if (adList == null || adList.size() == 0) {
            logAdFailure("default", "default", "noadf3");
            onNoAd();
            return;
        }
        AdConfigData.AdItem adItem = findNextAd(adList, getLastIndex(), 0);
        if (adItem == null) {
            onNoAd();
            return;
        }
        // Only a successful pick updates the show count, which restarts the interval from this
        // start.
        saveShowCount(showCount);
        showAd(adItem);
        logAdEvent(true, adItem.channel, adItem.adId);
    }

    public abstract void showAd(AdConfigData.AdItem ad);

    public void openAdLink(Context context, String actionUrl, String id, String channel) {
        // The click is logged before the intent is sent, so it is counted even if no activity can
        // open the URL; that failure is only printed.
        logAdEvent(false, channel, id);
        try {
            Uri uri = Uri.parse(actionUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onNoAd();

    public void reloadAdConfig() {
        CmsLoader loader = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupTwentyTwo);
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * Walks the list round-robin, starting after index, and searchCount stops the walk after one
     * full pass. Example with three ads and a stored index of 2: it checks 0, then 1, then 2, and
     * returns null after the third miss. The position of a chosen entry is saved, so the next
     * launch starts after it.
     */
    private AdConfigData.AdItem findNextAd(List<AdConfigData.AdItem> ads, int index, int searchCount) {
        if (ads == null || ads.size() == 0) {
            return null;
        }
        searchCount += 1;

        // 正在查看的广告数据索引
        int size = ads.size();
        // The modulo keeps i in range even if the stored index came from a longer list.
        int i = (index + 1) % size;
        AdConfigData.AdItem item = ads.get(i);
        if (!shouldSkipAd(item)) {
            saveLastIndex(i);
            return item;
        }

        if (searchCount >= size) {
            return null;
        }

        // 递归查找下一个广告数据，直到某个可以显示的广告
        return findNextAd(ads, i, searchCount);
    }

    private boolean shouldSkipAd(AdConfigData.AdItem ad) {
        if (ad == null) {
            return true;
        }

        if (!ad.enabled) {
            logAdFailure(ad.channel, ad.adId, "noadf2");
            return true;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            logAdFailure(ad.channel, ad.adId, "noadf4");
            return true;
        }

        // The ad passes only when its start date has begun and its end date has not. An empty
        // start date therefore always skips the ad, while an empty end date never does. This check
        // logs no failure event.
        boolean isExpired = isExpired(ad.startDate);
        boolean isExpired1 = isExpired(ad.endDate);
        if (!isExpired || isExpired1) {
            return true;
        }

        if (!isAdShowable(ad)) {
            logAdFailure(ad.channel, ad.adId, "noadf3");
            return true;
        }
        return false;
    }

    private void saveLastIndex(int lastIndex) {
        // prefs is read directly after getPrefs fills it, so that call must stay first.
        getPrefs();
        prefs.edit().putInt("key_open_ad_last_index", lastIndex).commit();
    }

    private int getLastIndex() {
        getPrefs();
        return prefs.getInt("key_open_ad_last_index", 0);
    }

    private int getShowCount() {
        getPrefs();
        return prefs.getInt("key_ad_show_number", 0);
    }

    private void saveShowCount(int count) {
        getPrefs();
        prefs.edit().putInt("key_ad_show_number", count).commit();
    }

    private int getSplashShowCount() {
        getPrefs();
        return prefs.getInt("key_splash_show_number", 0);
    }

    private void incrementSplashCount() {
        getPrefs();
        int count = getSplashShowCount() + 1;
        prefs.edit().putInt("key_splash_show_number", count).commit();
    }

    // 广告打点
    private static void logAdEvent(boolean show, String channel, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("id", id);
            if (show) {
                StatisticsManager.getInstance().reportEvent("noadShow", jsonObject);
            } else {
                StatisticsManager.getInstance().reportEvent("noadClick", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void logAdFailure(String channel, String ad, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("ad", ad);
            jsonObject.put("error", error);
            StatisticsManager.getInstance().reportEvent("noadshowF", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
