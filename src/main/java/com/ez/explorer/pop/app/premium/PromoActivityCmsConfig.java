/*
 * Supplies the splash-activity CMS config as one shared instance: parse wraps every JSON string in
 * a PromoActivityConfig, and SplashDisplayController calls loadNow on it once the regular splash
 * show limit is reached.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;

/**
 * 闪屏活动Cms 配置
 *
 */
public class PromoActivityCmsConfig extends CmsLoader {
    private static final PromoActivityCmsConfig INSTANCE = new PromoActivityCmsConfig();

    private PromoActivityCmsConfig() {
        super(ConfigIds.SPLASH_ACTIVITY, false);
    }

    @Override
    protected ConfigResult parse(String jsonStr, int source, boolean isUpdated) {
        PromoActivityConfig config = new PromoActivityConfig(jsonStr);
        return config;
    }

    public static PromoActivityCmsConfig getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getFallbackData() {
        // With show_count 0, the fallback never passes the campaign check, because any stored
        // campaign count is at least 0.
        return "{" +
                "\"begin_time\": \"\"," +
                "\"end_time\": \"\"," +
                "\"show_count\": 0," +
                "\"interval\": 24," +
                "\"v\": 0" +
                "}";
    }
}
