/*
 * Static helpers that pack unlock analytics into a JSONObject and send it through
 * StatisticsManager. Depending on the method, they call recordEvent (for the unlocks, unlockd
 * detail, unlockc, unlockswitch and unlocknf events) or reportEvent (for button clicks and error
 * codes). Most methods return quietly when a required string is empty. Exceptions from building or
 * sending are caught and printed, so callers never see them. The error helpers put the error code
 * into the event name and also into the payload.
 */
package com.ez.explorer.pop.app.unlock;

import android.text.TextUtils;

import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.statistics.StatisticsManager;

import app.promo.ActionLogger;
import app.promo.ConfigResult;
import app.promo.NewUserThemeScene;
import app.promo.ShowScene;

import org.json.JSONObject;

/**
 * 解锁功能的统计.
 */
public class UnlockStatistics {

    /**
     * 解锁报表.
     * @param lockId
     * @param from
     * @param adType
     */
    public static void reportUnlocks(String lockId, String from, String adType) {
        // Only lockId and from are required; adType may be null, and org.json's put with a null
        // value removes the key, so the event is sent without adType.
        if (TextUtils.isEmpty(lockId)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("feature",lockId);
            jo.put("from", from);
            jo.put("adType", adType);

            StatisticsManager.getInstance().recordEvent("unlocks", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗details.
     * @param lockId
     * @param from
     * @param action
     * @param adType
     */
    public static void reportUnlockDetail(String lockId, String from, String action, String adType) {
        // action and adType are not checked, so they may be missing from the payload as described
        // for reportUnlocks.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(lockId)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("from",from);
                jo.put("feature",lockId);
                jo.put("action",action);
                jo.put("adType", adType);

                StatisticsManager.getInstance().recordEvent("unlockd", jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹窗按钮点击.
     * @param lockId
     * @param from
     * @param action
     * @param btnName
     */
    public static void reportUnlockButton(String lockId, String from, String action, String btnName) {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(lockId)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("from",from);
                jo.put("feature",lockId);
                jo.put("action",action);
                jo.put("btnType", btnName);

                //统计弹窗里的sku
                ConfigResult configResult = SubscriptionCmsConfig.getInstance().getConfig();
                if (configResult instanceof SubscriptionConfig) {
                    SubscriptionConfig subscriptionConfig = (SubscriptionConfig) configResult;
                    if (subscriptionConfig.defaultPlusSku != null) {
                        jo.put("sku", subscriptionConfig.defaultPlusSku.skuId);
                    }
                }

                // The click goes out under the same "unlockd" name as reportUnlockDetail, but
                // through reportEvent rather than recordEvent.
                StatisticsManager.getInstance().reportEvent("unlockd", jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * unlockc/unlockswitch 统计.
     * @param lockId
     * @param action
     * @param position
     */
    public static void reportNavigation( String lockId, String action, String position) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(lockId) && !TextUtils.isEmpty(position)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("feature",lockId);
                // For example, ("id", "click", "leftNavi") logs an action and sends "unlockswitch"
                // with only the feature, while ("id", "show", "leftNavi") goes to "unlockc".
                if ("leftNavi".equals(position) && "click".equals(action)) {
                    ActionLogger.getInstance().logAction("unlock_pos", "navi", true);
                    StatisticsManager.getInstance().recordEvent("unlockswitch", jo);
                }else {
                    // The key is spelled "positon" exactly as written, so whatever reads this
                    // payload must match that spelling.
                    jo.put("positon",position);
                    jo.put("action",action);
                    StatisticsManager.getInstance().recordEvent("unlockc", jo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解锁相关通知统计.
     */
    public static void reportUnlockNotification(String lockId, String action, String from) {
        // All three strings must be non-empty, or nothing is sent.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(lockId) && !TextUtils.isEmpty(from)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("from",from);
                jo.put("feature",lockId);
                jo.put("action",action);
                StatisticsManager.getInstance().recordEvent("unlocknf", jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * new用户主题错误统计.
     * @param sceneId 为null时不统计
     * @param error
     */
    public static void reportThemeError(ShowScene sceneId, int error) {
        if (sceneId == null) {
            return;
        }
        // Only new-user theme scenes are counted; every other scene type is ignored.
        if (!(sceneId instanceof NewUserThemeScene)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("error", error);
            // The code is part of the event name; for example, error 5 sends
            // "unlock_theme_new_user_error_5" with payload {"error":5}.
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_"+error, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new用户主题错误统计.
     * @param from 只统计1
     * @param error
     */
    public static void reportErrorCode(int from, int error) {
        // Any from value other than 1 is dropped.
        if (from != 1) {
            return ;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("error", error);
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_"+error, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new用户主题错误统计.
     * @param from 只统计1
     * @param sceneId 只统计108
     * @param error
     */
    public static void reportErrorCodeFor108(int from, int sceneId, int error) {
        // An error is sent only when from is 1 and sceneId is 108.
        if (from != 1 || sceneId!=108) {
            return ;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("error", error);
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_"+error, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误统计.
     * @param error
     */
    public static void reportError(int error) {
        // No filter at all: every code is sent under the same new-user error name prefix, as
        // UnlockDialogHandler does with code 2.
        try {
            JSONObject jo = new JSONObject();
            jo.put("error", error);
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_"+error, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
