package com.ez.explorer.util;

import java.util.HashMap;

/**
 * Named arguments handed to a page or a listing; absent keys read as null, false or the default.
 */
public class TypedMap extends HashMap<String, Object> {
    public static final TypedMap EMPTY = new TypedMap();

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = get(key);
        return v == null ? def : v.toString();
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public int getInt(String key, int def) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLong(String key, long def) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }
}
