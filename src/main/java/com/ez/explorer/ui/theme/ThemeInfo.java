package com.ez.explorer.ui.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A theme: an installed package whose resources override the app's by name (colours
 * main_content_text and access_text, drawables). The app's own package is the built-in theme.
 */
public class ThemeInfo {
    public String packageName;
    public int versionCode;
    public String version;
    public String key;
    public String name;
    public String title;
    public String unlockKey;
    public String lockName;

    private Context baseContext;
    private Context themeContext;
    private String iconName;

    /** The theme package's context, or base itself for the built-in theme or a missing package. */
    public Context getThemeContext(Context base) {
        if (packageName == null || packageName.equals(base.getPackageName())) {
            return base;
        }
        try {
            return base.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return base;
        }
    }

    public boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Makes this the theme in use; a theme key picks the app's folder icon format_folder_<key> when there is one. */
    public void apply(Context base) {
        baseContext = base;
        themeContext = getThemeContext(base);
        iconName = null;
        if (key != null) {
            String candidate = "format_folder_" + key;
            if (base.getResources().getIdentifier(candidate, "drawable", base.getPackageName()) != 0) {
                iconName = candidate;
            }
        }
    }

    /** Forgets the loaded theme resources. */
    public void release() {
        themeContext = null;
        baseContext = null;
    }

    public boolean isCustomized() {
        return themeContext != null && baseContext != null
                && !themeContext.getPackageName().equals(baseContext.getPackageName());
    }

    public int getMainTextColor() {
        return themeColor("main_content_text");
    }

    public int getAccentTextColor() {
        return themeColor("access_text");
    }

    /** The theme's colour of that name, or Integer.MIN_VALUE when it has none. */
    private int themeColor(String colorName) {
        if (!isCustomized()) {
            return Integer.MIN_VALUE;
        }
        Resources res = themeContext.getResources();
        int id = res.getIdentifier(colorName, "color", themeContext.getPackageName());
        return id == 0 ? Integer.MIN_VALUE : res.getColor(id);
    }

    /** Whether the theme holds the drawable; with themeOnly the built-in theme never does. */
    public boolean hasDrawable(Context base, String resourceName, boolean themeOnly) {
        Context context = themeContext != null ? themeContext : getThemeContext(base);
        if (themeOnly && context.getPackageName().equals(base.getPackageName())) {
            return false;
        }
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName()) != 0;
    }

    public String getIconName() {
        return iconName;
    }

    /** The theme's drawable with the name of the app's resId, or null when the theme has none. */
    public Drawable getDrawable(Context context, int resId) {
        Context base = baseContext != null ? baseContext : context;
        String resourceName = base.getResources().getResourceEntryName(resId);
        Resources res = context.getResources();
        int id = res.getIdentifier(resourceName, "drawable", context.getPackageName());
        return id == 0 ? null : res.getDrawable(id);
    }
}
