/*
 * Wraps a Resources object in a subclass that shares the base's implementation, so lookups read
 * the same data. A weak cache gives back the same wrapper for the same base. refreshConfiguration
 * pushes the app's chosen locale into both the base and the wrapper, and the compat methods pass
 * straight through to the base.
 */
package com.ez.explorer.pop.esclasses;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The app's resources over a screen's own: they carry the language chosen in the app's settings.
 */
public class EsCompatFlags extends Resources {
    /**
     * Weak keys and weak values mean the cache keeps neither a base nor its wrapper alive. A
     * wrapper that has been collected is simply built again on the next wrap.
     */
    private static final WeakHashMap<Resources, WeakReference<EsCompatFlags>> wrapped = new WeakHashMap<>();
    private final Resources base;

    private EsCompatFlags(Resources base) {
        super(base.getClassLoader());
        setImpl(base.getImpl());
        this.base = base;
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe. Passing a wrapper returns it unchanged,
     * so wrappers never nest.
     */
    public static synchronized EsCompatFlags wrap(Resources res) {
        if (res instanceof EsCompatFlags) {
            return (EsCompatFlags) res;
        }
        WeakReference<EsCompatFlags> ref = wrapped.get(res);
        EsCompatFlags flags = ref == null ? null : ref.get();
        if (flags == null) {
            flags = new EsCompatFlags(res);
            wrapped.put(res, new WeakReference<>(flags));
        }
        return flags;
    }

    public Resources getBaseResources() {
        return base;
    }

    /** Applies the app's language to the base resources and to these, when it differs. */
    public void refreshConfiguration() {
        // A copy is edited so the base's configuration stays unchanged unless an update actually
        // goes ahead.
        Configuration config = new Configuration(base.getConfiguration());
        // Updates only when the locale helper reports a change and the result differs from the
        // current configuration, so calling again with the same language does nothing.
        if (LanguageHelper.updateLocale(config) && !config.equals(getConfiguration())) {
            base.updateConfiguration(config, base.getDisplayMetrics());
            updateConfiguration(config, base.getDisplayMetrics());
        }
    }

    public Drawable getDrawableCompat(int id, Theme theme) {
        return base.getDrawable(id, theme);
    }

    public InputStream openRawResourceCompat(int id, TypedValue value) {
        return base.openRawResource(id, value);
    }
}
