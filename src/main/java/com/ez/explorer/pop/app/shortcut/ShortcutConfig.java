/*
 * A singleton CMS loader for config group idGroupSix that holds the set of shortcut types the app
 * may create. parse runs the data through a ConfigLoader wrapping a fresh Types. It keeps the
 * result only when the loader reports the config enabled, and caches it in types, which
 * loadFromCache returns. shouldCreate gets the current result from loadNow and checks whether the
 * type is in the set.
 */
package com.ez.explorer.pop.app.shortcut;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigLoader;
import app.promo.ConfigResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which home-screen shortcuts the app may create (CMS group 6: "datas": {"create": [types]}).
 */
public class ShortcutConfig extends CmsLoader {
    public static final String DISK_ANALYSIS = "disk_analysis";
    private static final ShortcutConfig instance = new ShortcutConfig();
    private Types types;

    static class Types extends ConfigResult {
        final Set<String> create = new HashSet<>();

        @Override
        public void parseJson(JSONObject datas) {
            JSONArray a = datas.optJSONArray("create");
            // A missing "create" array leaves the set empty, so no type is created.
            for (int i = 0; a != null && i < a.length(); i++) {
                create.add(a.optString(i));
            }
        }
    }

    private ShortcutConfig() {
        super(ConfigIds.idGroupSix, true);
    }

    public static ShortcutConfig getInstance() {
        return instance;
    }

    @Override
    protected ConfigResult parse(String data, int dataSource, boolean arrive) {
        ConfigLoader<Types> loader = new ConfigLoader<>(new Types());
        try {
            loader.load(data);
        } catch (JSONException e) {
            onError(e);
            return null;
        }
        if (loader.enabled) {
            types = loader.result;
        } else {
            // A disabled config clears the cache, so shouldCreate then returns false for every
            // type.
            types = null;
        }
        return types;
    }

    @Override
    protected ConfigResult loadFromCache() {
        return types;
    }

    public boolean shouldCreate(String type) {
        ConfigResult r = loadNow();
        // A null result, from an error or a disabled config, means false.
        return r != null && ((Types) r).create.contains(type);
    }
}
