/*
 * Decides whether to show the premium splash and reports the decision through
 * OnSplashShowListener. load checks billing and premium state, loads the subscription config and
 * passes it to onConfigFetched, which applies the switch, protection, count and interval rules.
 * Once the regular show count reaches its limit, checkActivityConfig applies separate campaign
 * rules from PromoActivityCmsConfig. Counters and the last show time live in the
 * pref_premium_splash preferences and are shared by both paths, but only the public record and
 * increment methods write them, so the caller must invoke those after a splash is actually shown.
 */
package com.ez.explorer.pop.app.premium;

import android.content.Context;
import android.content.SharedPreferences;

import com.ez.explorer.biz.cards.cardfactory.TimeRangeUtils;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.ProtectionUtils;

import app.promo.CmsLoader;
import app.promo.ConfigResult;
import app.promo.PurchaseManager;

/**
 * 控制显示逻辑
 *
 */
public class SplashDisplayController {
    /**
     * Initialised when the class loads, so FileExplorerApplication must already exist by then.
     */
    private static SharedPreferences preferences = FileExplorerApplication.getInstance().getSharedPreferences("pref_premium_splash", Context.MODE_PRIVATE);

    private static int getShowCount() {
        return preferences.getInt("show_count", 0);
    }

    private static int getActiveShowCount() {
        return preferences.getInt("active_show_count", 0);
    }

    private static long getLastShowTime() {
        return preferences.getLong("last_show_t", 0);
    }

    public static void recordShowTime() {
        preferences.edit().putLong("last_show_t", System.currentTimeMillis()).apply();
    }

    public static void incrementShowCount() {
        preferences.edit().putInt("show_count", getShowCount() + 1).apply();
    }

    public static void incrementActiveShowCount() {
        preferences.edit().putInt("active_show_count", getActiveShowCount() + 1).apply();
    }

    public static void saveActiveVersion(int v) {
        preferences.edit().putInt("active_last_v_code", v).apply();
    }

    public static int getActiveVersion() {
        return preferences.getInt("active_last_v_code", 0);
    }

    public static void resetActiveShowCount() {
        preferences.edit().putInt("active_show_count", 0).apply();
    }

    private OnSplashShowListener listener;
    private PremiumSplashInfoData splashInfo;

    public void setListener(OnSplashShowListener listener) {
        this.listener = listener;
    }

    /**
     * 加载配置
     *
     */
    public void load() {
        log("开始拉取配置信息");
        // Premium users and devices without billing never get the splash, and the config is not
        // even loaded for them.
        if (PurchaseManager.getInstance().isPremium() || !PurchaseManager.getInstance().isBillingAvailable()) {
            log("拉取中止 : 用户已订阅或者不支持支付");
            return;
        }

        CmsLoader cmsLoader = SubscriptionCmsConfig.getInstance();
        if (cmsLoader == null) {
            log("拉取中止 : 未注册Cms数据通道");
            return;
        }

        ConfigResult result = cmsLoader.loadNow();
        onConfigFetched(result);
    }

    private void onConfigFetched(ConfigResult result) {
        log("配置拉取完成 : 开始检测配置");
        if (result == null) {
            log("不展示 : 数据为空,拉取失败或解析失败");
            return;
        }

        // The cast relies on SubscriptionCmsConfig returning only SubscriptionConfig objects from
        // parse and loadFromCache.
        SubscriptionConfig config = (SubscriptionConfig) result;

        splashInfo = config.splashInfo;
        if (splashInfo == null) {
            log("不展示 : 闪屏数据为null或配置错误");
            return;
        }
        if (splashInfo.hasNoSkus()) {
            log("不展示 : sku配置为空或者商品条目id未配置");
            return;
        }
        if (!splashInfo.enabled) {
            log("不展示 : 开关关闭");
            return;
        }
        log("新用户保护时间(小时) : " + splashInfo.protectedTime);
        if (ProtectionUtils.isInProtectionPeriod(splashInfo.protectedTime)) {
            log("不展示 : 在新用户保护时间内");
            return;
        }
        int showCount = getShowCount();
        log("已展示次数: " + showCount + ", 配置次数上限: " + splashInfo.clickLimit);
        // Reaching the regular limit does not end the flow; it switches to the campaign path,
        // which has its own counter and interval.
        if (showCount >= splashInfo.clickLimit) {
            log("已达展示次数上限，开始判断闪屏活动配置");
            checkActivityConfig();
            return;
        }
        log("时间间隔(小时) : " + splashInfo.intervalTime);
        if (isWithinInterval(splashInfo.intervalTime)) {
            log("不展示 : 间隔不够");
            return;
        }

        log("准备就绪,即将展示");
        if (listener != null) {
            listener.onShow(splashInfo, false);
        }
    }

    private void checkActivityConfig() {
        ConfigResult cr = PromoActivityCmsConfig.getInstance().loadNow();
        if (!(cr instanceof PromoActivityConfig)) {
            log("不展示：闪屏活动配置为空");
            return;
        }
        PromoActivityConfig config = (PromoActivityConfig) cr;
        int lastVCode = getActiveVersion();
        // The campaign version may only grow. With 2 stored, a config with v 1 is rejected, v 2
        // keeps the counter, and v 3 saves 3 and resets the campaign count to 0.
        if (lastVCode > config.version) {
            log("不展示：配置'v'字段非法，其小于旧版配置. lastVCode = " + lastVCode + ", vCode = " + config.version);
            return;
        }
        if (lastVCode < config.version) {
            log("拉取到了新的活动配置， 重置活动展示次数为0，保存活动版本为" + config.version);
            saveActiveVersion(config.version);
            resetActiveShowCount();
        }
        if (TimeRangeUtils.isOutOfRange(config.beginTime, config.endTime)) {
            log("不展示：活动已经过期");
            return;
        }
        int showCount = getActiveShowCount();
        log("已展示" + showCount + "次，配置需要展示" + config.showCount + "次");
        if (showCount >= config.showCount) {
            log("不展示：已达活动配置最大展示次数");
            return;
        }
        // Uses the same last show time as the regular path, so a regular splash also delays a
        // campaign one.
        if (isWithinInterval(config.interval)) {
            log("不展示：在间隔周期内");
            return;
        }
        log("判断完成，展示闪屏");
        if (listener != null) {
            listener.onShow(splashInfo, true);
        }
    }


    /**
     * Compares the time elapsed since the last show with the interval in hours. With 24, anything
     * under 86,400,000 ms counts as within; a never-shown state reads 0, and an interval of 0 is
     * never within.
     */
    private boolean isWithinInterval(int intervalH) {
        return System.currentTimeMillis() - getLastShowTime() < 60 * 60 * 1000L * intervalH;
    }

    private void log(String str) {
    }
}
