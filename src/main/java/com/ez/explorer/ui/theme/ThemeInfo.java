package com.ez.explorer.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A theme: an installed theme package whose resources of the same names as the app's replace them
 * (colours main_content_text and access_text, drawables, the folder icon).
 */
public class ThemeInfo {
    public String packageName;
    public int versionCode;
    public String key;
    public String version;
    public String name;
    public String title;
    public String unlockKey;
    public String lockName;
    private Context themeContext;

    /** The theme package's context, or the base context when it cannot be opened. */
    public Context getThemeContext(Context base) {
        if (packageName == null || packageName.equals(base.getPackageName())) {
            return base;
        }
        try {
            return base.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return base;
        }
    }

    public boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void apply(Context base) {
        themeContext = getThemeContext(base);
    }

    public void release() {
        themeContext = null;
    }

    public boolean isCustomized() {
        return false;
    }

    public String getIconName() {
        return key;
    }

    public int getMainTextColor() {
        return color("main_content_text");
    }

    public int getAccentTextColor() {
        return color("access_text");
    }

    public boolean hasDrawable(Context base, String name, boolean ownOnly) {
        Context c = themeContext != null ? themeContext : getThemeContext(base);
        return (!ownOnly || c != base) && id(c, name, "drawable") != 0;
    }

    /** The theme's drawable named like the app's resource id, or null. */
    public Drawable getDrawable(Context context, int appResId) {
        String name;
        Context c = themeContext != null ? themeContext : context;
        try {
            name = context.getResources().getResourceEntryName(appResId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        int id = id(c, name, "drawable");
        return id == 0 ? null : c.getResources().getDrawable(id);
    }

    private int color(String name) {
        int id = themeContext == null ? 0 : id(themeContext, name, "color");
        return id == 0 ? Integer.MIN_VALUE : themeContext.getResources().getColor(id);
    }

    private static int id(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }
}
