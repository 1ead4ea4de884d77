/*
 * Loads the open-screen ad config for its registry id, parses the JSON into AdConfigData and keeps
 * the last good result in memory as its cache. After loading, it starts a preload for the image of
 * each ad that is not in direct mode and has a source URL. That lets the display controller's
 * disk-cache check pass on a later start.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.text.TextUtils;

import app.promo.ConfigIds;
import app.promo.CmsLoader;
import app.promo.ConfigLoader;
import app.promo.ConfigResult;
import app.promo.ImageLoader;

import java.util.List;

// 启动页广告配置模块
public class SplashAdProvider extends CmsLoader {
    private AdConfigData adConfig;
    public SplashAdProvider() {
        super(ConfigIds.idGroupTwentyTwo, true);
    }

    @Override
    protected ConfigResult parse(String jsonStr, int cacheId, boolean isPayload) {
        ConfigLoader<AdConfigData> loader = new ConfigLoader<>(new AdConfigData());
        try {
            // A parse exception is reported through onError and the loader is reset; null is
            // returned unless the loader reports success with a result.
            loader.parse(jsonStr);
        } catch (Exception e) {
            onError(e);
            loader.reset();
        }
        if (!loader.success) {
            return null;
        }
        if (loader.result == null) {
            return null;
        }
        adConfig = (AdConfigData) loader.result;
        return adConfig;
    }

    @Override
    protected ConfigResult loadFromCache() {
        // Returns only what the last successful parse stored, and null before any parse has
        // succeeded.
        return adConfig;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected ConfigResult postProcess(ConfigResult result) {
        if (result != null && result instanceof AdConfigData) {
            List<AdConfigData.AdItem> list = ((AdConfigData) result).ads;
            if (list != null && list.size() != 0) {
                for (AdConfigData.AdItem item : list) {
                    if (!item.isDirectMode() && !TextUtils.isEmpty(item.sourceUrl)) {
                        ImageLoader.preload(item.sourceUrl);
                    }
                }
            }
        }
        return super.postProcess(result);
    }

    @Override
    protected String getFallbackData() {
        // No fallback JSON is supplied for this config.
        return null;
    }
}
