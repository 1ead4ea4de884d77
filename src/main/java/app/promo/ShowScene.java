/*
 * Base for a promotional scene that decides whether it may show, displays itself and records the
 * outcome. Callers set the scene setting and usually a callback, then call show. show runs
 * canShow's gate of enable flags, time windows, daily and interval limits, new-user protection,
 * and extra and configured conditions. If all pass, showNow either defers on a blocking condition
 * or registers a listener and runs performShow on the main thread. The listener's shown or failed
 * event unregisters it and ends in onShowSucceeded or finish.
 */
package app.promo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.unlock.UnlockStatistics;
import com.ez.explorer.pop.utils.ProtectionUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShowScene {
    protected int sceneType;
    protected int actionType;
    protected int sceneId;
    /**
     * Blocking checks consulted just before display; any one returning true defers the show.
     */
    protected List<SceneCondition> conditions;
    /**
     * Eligibility checks run at the end of canShow. All must pass, except for full-screen actions,
     * which skip them.
     */
    protected List<ActionCondition> actionConditions;
    /**
     * Chosen by setSceneSetting, either the override config or the new- or old-user config. It is
     * null until then, which makes canShow fail.
     */
    protected SceneConfig sceneConfig;
    protected SceneSetting sceneSetting;
    protected String cmsName;
    /**
     * -1 disables the per-day cms cap; any other value also requires a non-empty cmsName.
     */
    protected int cmsDailyLimit = -1;
    /**
     * Saved by show so that getContext can prefer the top activity.
     */
    protected boolean useActivityContext;

    protected TypedMap extras;
    /**
     * Notified once through finish, then cleared.
     */
    protected SceneCallback callback;

    /**
     * SceneManager delivers events for every scene, so only the scene whose sceneType and
     * actionType both match reacts. It unregisters before acting.
     */
    protected SceneActionListener actionListener = new SceneActionListener() {
        @Override
        public void onShown(int sceneType, int actionType) {
            if (ShowScene.this.sceneType == sceneType
                    && ShowScene.this.actionType == actionType) {
                unregisterListener();
                ShowScene.this.onShowSucceeded();
            }
        }

        @Override
        public void onShowFailed(int sceneType, int actionType) {
            if (ShowScene.this.sceneType == sceneType && ShowScene.this.actionType == actionType) {
                Logger.d("========Action show的时候失败");
                unregisterListener();
                finish(false);
            }
        }
    };


    /**
     * Every scene starts with the screen-unlocked and music-playing blocking checks and the
     * top-activity eligibility check. setSceneSetting may add more eligibility checks.
     */
    public ShowScene(int sceneType, int actionType, int sceneId, SceneSetting sceneSetting) {
        this.sceneType = sceneType;
        this.actionType = actionType;
        this.sceneId = sceneId;
        this.sceneSetting = sceneSetting;
        extras = new TypedMap();
        conditions = new ArrayList<SceneCondition>();
        addCondition(new ScreenUnlockedCondition());
        addCondition(new MusicPlayingCondition());
        actionConditions = new ArrayList<ActionCondition>();
        addActionCondition(new TopActivityCondition());
    }

    public ShowScene(int sceneType, int actionType, int sceneId) {
        this(sceneType, actionType, sceneId, null);
    }

    /**
     * Leaves sceneType at 0 until setSceneType is called.
     */
    public ShowScene(int actionType, int sceneId) {
        this(0, actionType, sceneId, null);
    }

    /**
     * 检测是否可以展示
     * 进行核心逻辑的筛选 comm,user-group,action
     *
     * @return true 表示可以展示, false 表示不可展示
     */
    public final boolean canShow() {
        //如果cms配置关闭，即为不展示，则直接返回
        if (sceneSetting == null || !sceneSetting.isEnabled()) {
            Logger.d("========Action cms mode 为 关");
            UnlockStatistics.reportThemeError(this, 10);
            return false;
        }
        //如果配置关闭，即为不展示，则直接返回
        if ((sceneConfig == null) || !sceneConfig.isEnabled()) {
            Logger.d("========Action user cms mode 为 关");
            UnlockStatistics.reportThemeError(this, 11);
            return false;
        }
        //检查展示时间间隔和可展示时段
        if (!checkShowTime()) {
            return false;
        }
        // The per-day cms cap applies only to non-full-screen actions and only when a limit is
        // set. For example, a limit of 2 with 2 shows already recorded today for cmsName rejects.
        if (!isFullScreenAction() && cmsDailyLimit != -1) {
            if (TextUtils.isEmpty(cmsName)) {
                Logger.d("========Action cmsName为null");
                return false;
            }
            if (SceneShowPrefs.getShowTimesToday(cmsName) >= cmsDailyLimit) {
                Logger.d("========Action 一天cms总次数不满足");
                UnlockStatistics.reportThemeError(this, 14);
                return false;
            }
        }
        //处在新用户保护期
        if (isWithinNewUserDays() && isWithinNewUserHours()) {
            Logger.d("========Action 处于新用户保护期");
            UnlockStatistics.reportThemeError(this, 15);
            return false;
        }
        //全屏引导只弹一次
        if (isFullScreenAction()) {
            // A true result means the guide is treated as already shown, so it is rejected. The
            // call may itself set the once-flag.
            if (SceneShowPrefs.shouldShowFullScreen()) {
                Logger.d("========Action 全屏引导只显示一次");
                return false;
            }
        } else {
            // The last unlock show time is kept per scene and action, under a key such as
            // "scene_3_5".
            long unlockTime = SceneShowPrefs.getUnlockLastDate("scene_" + sceneType + "_"
                    + actionType);
            // unlockIntervalHours becomes milliseconds; for example, 4 hours is 14,400,000 ms, and
            // showing again sooner fails. With no record, the stored 0 makes the gap large enough
            // to pass.
            if ((new Date().getTime() - unlockTime) < sceneSetting.timesConfig.unlockIntervalHours * 3600000L) {
                Logger.d("========Action 时间间隔不满足");
                UnlockStatistics.reportThemeError(this, 16);
                return false;
            }
        }
        // This subclass hook runs for full-screen actions too, before the full-screen shortcut
        // below.
        if (!checkExtraConditions()) {
            return false;
        }
        // Full-screen actions bypass the configured conditions and canDisplay.
        if (isFullScreenAction()) {
            return true;
        }
        //自定义出现条件
        for (ActionCondition actionCondition : actionConditions) {
            if (!actionCondition.isMet()) {
                UnlockStatistics.reportThemeError(this, 17);
                return false;
            }
        }
        return canDisplay();
    }

    public void show(boolean useActivityContext) {
        this.useActivityContext = useActivityContext;
        // A rejected scene reports false to its callback right away.
        boolean canShow = canShow();
        if (!canShow) {
            finish(false);
            return;
        }
        showNow();
    }

    /**
     * The callback hears success before any bookkeeping runs. The shared last-show time, type and
     * daily totals are written only for non-full-screen scenes whose shouldRecord is true.
     * recordShowTime runs on every success.
     */
    public final void onShowSucceeded() {
        finish(true);
        if (!isFullScreenAction() && shouldRecord()) {
            SceneShowPrefs.recordSceneShowDate();
            SceneShowPrefs.setSceneShowLastType(actionType);
            SceneShowPrefs.recordTotalShowToday();
            if (!TextUtils.isEmpty(cmsName)) {
                SceneShowPrefs.recordShowTimesToday(cmsName);
            }
        }
        recordShowTime();
    }

    /**
     * Empty here. Completion depends on SceneManager reporting onShown or onShowFailed for this
     * scene's types; without that report, the listener stays registered and the callback is not
     * called.
     */
    protected void performShow() {

    }

    protected final void showNow() {
        //被拦截时这次不显示，下次开屏再展示
        if (hasBlockingCondition() && !isFullScreenAction()) {
            Logger.d("========Action 拦截了，下次开屏，会显示");
            // The callback receives true even though nothing was displayed, and the scene is then
            // passed back to SceneManager through dispatchScene.
            finish(true);
            SceneManager.getInstance().dispatchScene(sceneType, actionType);
            return;
        }
        // Registered before performShow, so an event fired during display still reaches this
        // scene.
        registerListener();
        // performShow runs on the main thread. When called from another thread, it is posted there
        // and showNow returns before the display happens.
        if (StringUtils.isMainThread()) {
            performShow();
        } else {
            StringUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    performShow();
                }
            });
        }
    }

    /**
     * Full-screen scenes set the once-flag. Other scenes stamp the per-scene unlock time that
     * canShow's interval check reads under the same "scene_" key.
     */
    protected void recordShowTime() {
        if (isFullScreenAction()) {
            SceneShowPrefs.markFullScreenShown();
        } else {
            SceneShowPrefs.recordUnlockLastDate("scene_" + sceneType + "_" + actionType);
        }
    }

    protected void registerListener() {
        SceneManager.getInstance().addListener(actionListener);
    }

    protected void unregisterListener() {
        SceneManager.getInstance().removeListener(actionListener);
    }

    /**
     * Clearing the callback makes delivery one-shot, so a later call, such as a failure event
     * after a deferral, does nothing.
     */
    protected void finish(boolean result) {
        if (callback != null) {
            callback.onResult(result);
            callback = null;
        }
    }

    /**
     * Applies two gates: the time since any scene was last shown, and whether the current minute
     * of the day falls inside one of the configured windows. For each gate, the scene's own
     * timesConfig wins, and the common config from SceneManager's recorder is the fallback.
     */
    protected boolean checkShowTime() {
        long lastActionShowTime = SceneShowPrefs.getSceneShowLastDate();
        long time = System.currentTimeMillis();
        SceneRecorder commRecorder = SceneManager.getInstance().getSceneRecorder();
        SceneTimesConfig commConfig = commRecorder.commonConfig;
        SceneTimesConfig userConfig = sceneSetting.timesConfig;
        //时间间隔优先使用用户策略的
        long timeInterval = userConfig.timeInterval;
        // -1 in the user config means the common interval is used; -1 there as well disables the
        // gap check.
        if (timeInterval == -1) {
            timeInterval = commConfig.timeInterval;
        }
        // The interval is in minutes. For example, 30 requires more than 1,800,000 ms since the
        // last show, and exactly 30 minutes still fails because of <=.
        if (timeInterval != -1 && (time - lastActionShowTime) <= timeInterval * 60L * 1000L) {
            Logger.d("==============" + actionType + "时间间隔不满足" + lastActionShowTime);
            UnlockStatistics.reportThemeError(this, 12);
            return false;
        }
        List<Pair<Integer, Integer>> timeIntervals = userConfig.intervals;
        // A null or empty user list falls back to the common windows.
        if (timeIntervals == null || timeIntervals.size() == 0) {
            timeIntervals = commConfig.intervals;
        }
        Calendar timeNow = Calendar.getInstance();
        // Minutes since midnight: 21:30 is 1290, which lies inside a window of 480 to 1320, with
        // both ends inclusive.
        int m = timeNow.get(Calendar.HOUR_OF_DAY) * 60 + timeNow.get(Calendar.MINUTE);
        // With no windows in either config, the loop is skipped and the scene counts as out of
        // time.
        if (timeIntervals != null) {
            for (Pair<Integer, Integer> interval : timeIntervals) {
                if (m >= interval.first && m <= interval.second) {
                    Logger.d("============" + actionType + " is in time");
                    return true;
                }
            }
        }
        Logger.d("============" + actionType + " is out time");
        UnlockStatistics.reportThemeError(this, 13);
        return false;
    }

    protected Context getContext() {
        return AppContext.getContext(useActivityContext);
    }

    /**
     * This builder and the two below it copy the scene type, action type, style and info text
     * fields. They require sceneConfig to be an InfoSceneConfig; otherwise the cast throws
     * ClassCastException.
     */
    protected InfoShowSceneNotification createNotificationInfo() {
        InfoShowSceneNotification dialogInfo = new InfoShowSceneNotification();
        dialogInfo.sceneType = sceneType;
        dialogInfo.sceneActionType = actionType;
        dialogInfo.style = sceneConfig.style;
        dialogInfo.btn = ((InfoSceneConfig) sceneConfig).infoScene.btn;
        dialogInfo.msg = ((InfoSceneConfig) sceneConfig).infoScene.msg;
        dialogInfo.title = ((InfoSceneConfig) sceneConfig).infoScene.title;
        dialogInfo.icon = ((InfoSceneConfig) sceneConfig).infoScene.icon;
        return dialogInfo;
    }

    protected InfoShowSceneDialog createDialogInfo() {
        InfoShowSceneDialog dialogInfo = new InfoShowSceneDialog();
        dialogInfo.sceneType = sceneType;
        dialogInfo.sceneActionType = actionType;
        dialogInfo.style = sceneConfig.style;
        dialogInfo.btn = ((InfoSceneConfig) sceneConfig).infoScene.btn;
        dialogInfo.msg = ((InfoSceneConfig) sceneConfig).infoScene.msg;
        dialogInfo.title = ((InfoSceneConfig) sceneConfig).infoScene.title;
        dialogInfo.icon = ((InfoSceneConfig) sceneConfig).infoScene.icon;
        return dialogInfo;
    }

    protected InfoShowSceneFullScreen createFullScreenInfo() {
        InfoShowSceneFullScreen infoShowSceneFullScreen = new InfoShowSceneFullScreen();
        infoShowSceneFullScreen.sceneType = sceneType;
        infoShowSceneFullScreen.sceneActionType = actionType;
        infoShowSceneFullScreen.style = sceneConfig.style;
        infoShowSceneFullScreen.btn = ((InfoSceneConfig) sceneConfig).infoScene.btn;
        infoShowSceneFullScreen.msg = ((InfoSceneConfig) sceneConfig).infoScene.msg;
        infoShowSceneFullScreen.title = ((InfoSceneConfig) sceneConfig).infoScene.title;
        infoShowSceneFullScreen.icon = ((InfoSceneConfig) sceneConfig).infoScene.icon;
        return infoShowSceneFullScreen;
    }

    /**
     * Identity is sceneType plus actionType. sceneId, settings and callback are ignored, so scenes
     * that differ only in sceneId compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        if (!(o instanceof ShowScene)) return false;

        ShowScene otherScene = (ShowScene) o;
        boolean sameParent = this.sceneType == otherScene.sceneType;
        if (sameParent) {
            boolean sameLeaf = this.actionType == otherScene.actionType;
            return sameLeaf;
        }
        return false;
    }

    public SceneCallback getCallback() {
        return callback;
    }

    public void setCallback(SceneCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before show. It picks overrideConfig when present, or otherwise the new- or
     * old-user config based on isWithinNewUserDays, which reads the setting assigned on the line
     * above. Each entry in conditionConfigs may add an eligibility check, and null results are
     * skipped. A null setting throws here.
     */
    public void setSceneSetting(SceneSetting setting) {
        this.sceneSetting = setting;
        sceneConfig = setting.overrideConfig;
        if (sceneConfig == null)
            sceneConfig = isWithinNewUserDays() ? setting.newUserConfig : setting.oldUserConfig;
        //根据规则增加配置条件
        for (ConditionConfig config : sceneConfig.conditionConfigs) {
            ActionCondition actionCondition = config.createCondition();
            if (actionCondition != null)
                addActionCondition(actionCondition);
        }
    }

    public void putExtra(String key, Object val) {
        extras.put(key, val);
    }

    public int getActionType() {
        return actionType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setCmsName(String cmsName) {
        this.cmsName = cmsName;
    }

    public void setCmsDailyLimit(int cmsDailyLimit) {
        this.cmsDailyLimit = cmsDailyLimit;
    }

    public void addActionCondition(ActionCondition condition) {
        actionConditions.add(condition);
    }

    public void addCondition(SceneCondition condition) {
        conditions.add(condition);
    }

    /**
     * Stops at the first condition that blocks. The current sceneSetting is passed to each
     * condition as its SceneInfo argument.
     */
    private boolean hasBlockingCondition() {
        for (SceneCondition condition : conditions) {
            if (condition.isBlocking(sceneSetting)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A newUserDays of -1 disables the check. Otherwise days become milliseconds, for example 3
     * days is 259,200,000 ms, for ProtectionUtils.isNewUserWithin.
     */
    protected boolean isWithinNewUserDays() {
        if (sceneSetting.timesConfig.newUserDays != -1) {
            boolean isWithinNewUser = ProtectionUtils.isNewUserWithin(sceneSetting.timesConfig.newUserDays * 24L * 3600000L);
            return isWithinNewUser;
        }
        return false;
    }

    /**
     * Same pattern in hours: 2 hours is 7,200,000 ms, checked with
     * ProtectionUtils.isProtectedWithin, and -1 disables it.
     */
    protected boolean isWithinNewUserHours() {
        if (sceneSetting.timesConfig.newUserHours != -1) {
            boolean isWithinNewUser = ProtectionUtils.isProtectedWithin(sceneSetting.timesConfig.newUserHours * 3600 * 1000L);
            return isWithinNewUser;
        }
        return false;
    }

    /**
     * actionType 是否在 1 到 100 之间
     */
    protected boolean isLowActionType() {
        return actionType > 0 && actionType <= 100;
    }

    /**
     * True for action types above 200. Such actions skip the cms daily cap, the unlock interval,
     * the configured conditions and the blocking checks, and they set the once-flag instead of
     * timestamps.
     */
    protected boolean isFullScreenAction() {
        return actionType > 0 && actionType > 200;
    }

    /**
     * Subclass hooks, all defaulting to true: shouldRecord gates the shared bookkeeping in
     * onShowSucceeded, canDisplay is the last step of canShow, and checkExtraConditions runs
     * before the configured conditions.
     */
    protected boolean shouldRecord() {
        return true;
    }

    protected boolean canDisplay() {
        return true;
    }

    protected boolean checkExtraConditions() {
        return true;
    }
}
