/*
 * Loads the message-box config group and turns it into a new-message flag and a notification
 * scene. parse builds a MessageBoxInfo from JSON and compares its latestId with the stored id to
 * set the flag. It also posts the new url to listeners through a handler. From the scene setting
 * it picks a config by device language and registers a MessageBoxNotifier with SceneManager.
 * notifyStateChanged(true) marks the message read by storing both ids. That clears the flag on
 * later parses and also blocks the notifier's extra condition.
 */
package com.ez.explorer.pop.app.messagebox;

import android.text.TextUtils;

import com.ez.explorer.pop.app.messagebox.info.MessageBoxInfo;
import com.ez.explorer.pop.app.messagebox.info.MessageBoxSceneInfo;
import com.ez.explorer.util.StringUtils;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigLoader;
import app.promo.ConfigResult;
import app.promo.SceneManager;
import app.promo.SceneSetting;
import app.promo.ShowScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.List;

public class MessageBoxLoader extends CmsLoader {
    /**
     * Listeners are only added and are removed only by release. notifyStateChanged calls them on
     * the caller's thread, while url changes reach them through the posted Runnable.
     */
    private List<MessageBoxListener> listeners2 = new ArrayList<>();
    private MessageBoxInfo messageBoxInfo;
    /**
     * volatile, so a write made in parse or notifyStateChanged is visible to hasNewMessage on
     * another thread.
     */
    private volatile boolean newMessageFlag;
    /**
     * Id of the scene config chosen in parse; notifyStateChanged(true) stores it as the last scene
     * shown.
     */
    private String sceneId;
    /**
     * Returned by getFallbackData and never reassigned in this class.
     */
    private String cacheKey = "";

    public MessageBoxLoader() {
        // MessageBoxScene looks this loader up in ModuleRegistry under the same
        // ConfigIds.idGroupOne.
        super(ConfigIds.idGroupOne, false);
    }

    @Override
    protected ConfigResult parse(String jsonStr, int source, boolean isFromCache) {
        ConfigLoader<MessageBoxInfo> consumer = new ConfigLoader<MessageBoxInfo>(new MessageBoxInfo());
        try {
            // If parsing fails, the error goes to onError and the consumer is reset; the success
            // check below then decides whether anything is returned.
            consumer.parse(jsonStr);
        } catch (Exception e) {
            onError(e);
            consumer.reset();
        }
        // Returning null on failure or missing content leaves messageBoxInfo holding the result of
        // the previous good parse.
        if (!consumer.success) {
            return null;
        }
        if (consumer.result == null || consumer.result.content == null) {
            return null;
        }
        messageBoxInfo = consumer.result;

        // 处理新消息逻辑  首先获取最新消息ID
        String latestId = messageBoxInfo.latestId;
        // 获取消息跳转 Url
        final String url = messageBoxInfo.url;

        // 判断最新消息和当前缓存中的数据是否一致
        if (!TextUtils.isEmpty(latestId) && !TextUtils.isEmpty(url)) {
            // For example, a stored id "41" and a latestId of "42" set the flag. Only
            // notifyStateChanged(true) or release clear it again. The listener call is posted, so
            // it runs later on the handler's thread and not inside parse.
            if (!latestId.equals(MessageBoxPrefs.getLatestMessageId())) {
                // 如果不同 则表明有新消息 记录该状态
                newMessageFlag = true;
                // 同时通知listeners 更新 url
                StringUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUrlChanged(url);
                    }
                });
            }
        }

        SceneSetting sceneSetting = messageBoxInfo.sceneSetting;
        if (sceneSetting != null) {
            // The language rule picks the config: with rule "en,fr" on a device whose language is
            // "fr", matchedConfig is used, and otherwise fallbackConfig.
            sceneSetting.overrideConfig = matchesRule(sceneSetting.rule.value) ? sceneSetting.matchedConfig : sceneSetting.fallbackConfig;
            // The chosen config is assumed to be a MessageBoxSceneInfo, and MessageBoxNotifier
            // makes the same cast.
            sceneId = ((MessageBoxSceneInfo) sceneSetting.overrideConfig).id;
            ShowScene messageBoxNotifier = new MessageBoxNotifier(sceneSetting.type);
            messageBoxNotifier.setSceneSetting(sceneSetting);
            final boolean enabled = consumer.enabled;
            // The lambda captures the enabled value as it was at parse time, which is why it is
            // copied into a final local.
            messageBoxNotifier.addCondition(extra -> !enabled);
            messageBoxNotifier.setCmsDailyLimit(-1);
            // The group keeps one scene an action type: the notifier of the last config replaces the earlier one.
            SceneManager.getInstance().setActionType(1, messageBoxNotifier.getActionType());
            SceneManager.getInstance().addAction(1, messageBoxNotifier);
            // Scheduling comes after the notifier is registered for group 1.
            SceneManager.getInstance().scheduleDefaultScene();
        }

        return messageBoxInfo;
    }

    @Override
    protected ConfigResult loadFromCache() {
        // Holds only what is in memory: null before the first good parse and after release.
        return messageBoxInfo;
    }

    @Override
    protected String getFallbackData() {
        return cacheKey;
    }

    @Override
    public void release() {
        super.release();
        messageBoxInfo = null;
        newMessageFlag = false;
        listeners2.clear();
    }

    public void addListener(MessageBoxListener listener) {
        listeners2.add(listener);
    }

    public void notifyUrlChanged(String url) {
        for (MessageBoxListener listener : listeners2) {
            if (listener != null) {
                listener.onUrlChanged(url);
            }
        }
    }

    /**
     * true means the message was read. Storing latestId stops the same id from raising the flag on
     * the next parse. Storing sceneId makes MessageBoxNotifier.checkExtraConditions fail for that
     * scene. false is only passed on to the listeners.
     */
    public void notifyStateChanged(boolean state) {
        if (state) {
            newMessageFlag = false;
            if (messageBoxInfo != null) {
                MessageBoxPrefs.setLatestMessageId(messageBoxInfo.latestId);
            }
            if (!TextUtils.isEmpty(sceneId)) {
                MessageBoxPrefs.setSceneLastId(sceneId);
            }
        }
        for (MessageBoxListener listener : listeners2) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * The rule lists the device languages the message is for, comma separated; empty is for all.
     */
    private boolean matchesRule(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return true;
        }
        // Entries must match exactly: "en, fr" holds " fr" with a space, so it does not match the
        // language "fr".
        return Arrays.asList(rule.split(",")).contains(Locale.getDefault().getLanguage());
    }

    public boolean hasNewMessage() {
        return newMessageFlag;
    }

    public String getSceneUrl() {
        // An empty string stands for "not loaded yet" or "released".
        return messageBoxInfo != null ? messageBoxInfo.url : "";
    }

    public interface MessageBoxListener {
        void onUrlChanged(String url);

        void onStateChanged(boolean newMessageFlag);
    }
}
