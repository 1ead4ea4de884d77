package app.promo;

import org.json.JSONObject;

/**
 * A scene as the remote config defines it: its action type and priority, the timing limits and
 * a config for new users and one for old users (or one for all). Action types 101-200 show a
 * dialog and take dialogConfig; the others take notificationConfig.
 */
public class SceneSetting extends SceneInfo {
    public int sceneActionType;
    public int sceneId;
    public int type;
    public boolean enabled;
    public TimesConfig timesConfig = new TimesConfig();
    public SceneConfig overrideConfig;
    public SceneConfig newUserConfig;
    public SceneConfig oldUserConfig;
    public Rule rule = new Rule();
    public SceneConfig matchedConfig;
    public SceneConfig fallbackConfig;
    protected SceneConfig dialogConfig;
    protected SceneConfig notificationConfig;
    public boolean openNotification;
    public UserCondition userCondition = new UserCondition();

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Makes the blank configs that a user group's JSON is read into; isDefault when no remote
     * config is known.
     */
    protected void initConfigs(boolean isDefault) {
        dialogConfig = new InfoSceneConfig();
        notificationConfig = new InfoSceneConfig();
    }

    public void parseJson(JSONObject jsonObject) {
        enabled = jsonObject.optInt("mode", 0) == 1;
        sceneId = jsonObject.optInt("priority", sceneId);
        type = jsonObject.optInt("type", type);
        timesConfig.load(jsonObject);
        overrideConfig = parseConfig(jsonObject.optJSONObject("all_user"));
        newUserConfig = parseConfig(jsonObject.optJSONObject("new_user"));
        oldUserConfig = parseConfig(jsonObject.optJSONObject("old_user"));
        rule.value = jsonObject.optString("rule", rule.value);
        matchedConfig = parseConfig(jsonObject.optJSONObject("matched"));
        fallbackConfig = parseConfig(jsonObject.optJSONObject("fallback"));
        openNotification = jsonObject.optInt("open_notification", 0) == 1;
        userCondition.days = jsonObject.optInt("new_user_days", userCondition.days);
    }

    private SceneConfig parseConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        initConfigs(false);
        SceneConfig config = sceneActionType > 100 && sceneActionType <= 200 ? dialogConfig : notificationConfig;
        config.parseJson(jsonObject);
        return config;
    }

    /**
     * Timing limits of this scene on top of the common ones: hours between two shows of it, and
     * the new-user protection windows (-1 turns each off).
     */
    public static class TimesConfig extends SceneTimesConfig {
        public int unlockIntervalHours = -1;
        public int newUserDays = -1;
        public int newUserHours = -1;

        @Override
        public void load(JSONObject jsonObject) {
            super.load(jsonObject);
            unlockIntervalHours = jsonObject.optInt("interval_hours", unlockIntervalHours);
            newUserDays = jsonObject.optInt("new_user_days", newUserDays);
            newUserHours = jsonObject.optInt("new_user_hours", newUserHours);
        }
    }

    public static class Rule {
        public String value = "";
    }

    /** Who counts as a new user: installed less than this many days ago. */
    public static class UserCondition {
        public int days = 7;
    }
}
