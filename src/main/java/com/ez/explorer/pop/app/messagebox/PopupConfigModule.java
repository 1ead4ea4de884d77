/*
 * Loads the popup configuration for its group id and parses the JSON string into a PopupConfig
 * holding a title, message, package and force flag. getConfig asks the base loader for the current
 * result. When there is none, it returns a shared default that is not forced.
 */
package com.ez.explorer.pop.app.messagebox;

import android.text.TextUtils;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupConfigModule extends CmsLoader {

    private static final PopupConfigModule instance = new PopupConfigModule();
    private static final PopupConfig defaultConfig = new PopupConfig();

    public static class PopupConfig extends ConfigResult {
        public final String title;
        public final String message;
        public final String packageName;
        private final boolean forced;

        private PopupConfig() {
            forced = false;
            title = "";
            message = "";
            packageName = "";
        }

        private PopupConfig(String json) {
            JSONObject object = null;
            // Malformed JSON is replaced by an empty object, so each field takes its opt default
            // instead of throwing.
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                object = new JSONObject();
            }
            forced = object.optBoolean("force");
            title = object.optString("title", "");
            message = object.optString("message", "");
            packageName = object.optString("package");
        }

        public boolean shouldForce() {
            // Forcing needs both the flag and a non-empty package. For example, {"force":true} on
            // its own gives false.
            return forced && !TextUtils.isEmpty(packageName);
        }
    }

    public static PopupConfigModule getInstance() {
        return instance;
    }

    private PopupConfigModule() {
        super(ConfigIds.idGroupTwentySeven);
    }

    protected PopupConfig createConfig(String value, int itemId, boolean canCache) {
        if (TextUtils.isEmpty(value)) {
            return defaultConfig;
        }
        // Each non-empty value is parsed into a new PopupConfig; an empty value gets the shared
        // default.
        return new PopupConfig(value);
    }

    public PopupConfig getConfig() {
        ConfigResult config = loadNow();

        if (config == null) {
            return defaultConfig;
        }

        // parse in this class produces only PopupConfig instances, which this cast relies on.
        return (PopupConfig) config;
    }

    @Override
    protected ConfigResult parse(String str, int itemID, boolean canUseCache) {
        return createConfig(str, itemID, canUseCache);
    }
}
