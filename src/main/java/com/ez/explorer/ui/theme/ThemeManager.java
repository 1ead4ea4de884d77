/*
 * Resolves drawables, colors and raw resources either from the app itself or from a separately
 * installed theme package. For an external theme it turns a resource id into its entry name in the
 * app and looks up the same name in the theme package's resources. On startup the constructor
 * reads the saved theme package from AppSettings and applies it if it is installed and new enough;
 * otherwise it selects the app's own package. The lookups share themeContext, usingExternalTheme
 * and currentTheme, which applyTheme sets together, and most failed lookups fall back to the app's
 * own resources.
 */
package com.ez.explorer.ui.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppVersion;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.EsCompatFlags;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.util.Logger;
import com.ez.fs.EntryType;

import app.promo.DrawableTintUtils;
import app.promo.IconLoader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {
    /**
     * Created lazily by getInstance and dropped by reset, so the next getInstance builds a fresh
     * manager and reloads the saved theme.
     */
    private static ThemeManager instance = null;
    /**
     * Application context whose resources are the built-in theme and the fallback for every failed
     * theme lookup.
     */
    private Context baseContext;
    /**
     * Context whose resources serve themed lookups; it equals baseContext for the built-in theme
     * and comes from ThemeInfo.getThemeContext otherwise.
     */
    private Context themeContext;
    private List<ThemeInfo> themes;
    private ThemeInfo currentTheme;
    /**
     * Three-valued cache: -1 means not yet computed, 1 dark mode, 0 not dark; being static,
     * reset() leaves it as it is.
     */
    private static volatile int nightModeCache = -1;
    /**
     * True when the theme context belongs to another package, which switches lookups to the
     * name-based path.
     */
    private boolean usingExternalTheme;
    /**
     * Maps setting keys to theme package names; getKeyForPackage searches it in reverse.
     */
    private static Map<String, String> themePackageNames = new HashMap<>();
    static {
        themePackageNames.put("lock_dawn_theme", "com.ez.explorer.pop.dawn");
        themePackageNames.put("lock_summer_theme", "com.ez.explorer.pop.blue");
        themePackageNames.put("lock_theme", "com.ez.explorer.pop.dark");
    }

    public ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Pairs a state set with the drawable shown for it, as input to createStateDrawable.
     */
    public static class DrawableState {
        int states[];
        Drawable drawable;

        public DrawableState(int[] states, Drawable drawable) {
            this.states = states;
            this.drawable = drawable;
        }
    }

    /**
     * Double-checked lazy creation; the constructor has already applied a theme, so the folder
     * drawable registered as the root icon is themed.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(FileExplorerApplication.getInstance());
                    IconLoader.setIcon(EntryType.Kind.getRoot(), instance.getCurrentDrawable());
                }
            }
        }
        return instance;
    }

    /**
     * Both contexts start as the app context so that lookups made while loading the saved theme,
     * and isDefaultTheme, work before any theme is applied.
     */
    private ThemeManager(Context context) {
        this.baseContext = context;
        this.themeContext = context;
        loadSavedTheme();
    }

    public String getThemePackage(String key) {
        return themePackageNames.get(key);
    }

    /**
     * Case-insensitive linear scan of the map values; returns null for any unmapped package,
     * including the app's own.
     */
    public String getKeyForPackage(String packageName) {
        for (Map.Entry<String, String> entry : themePackageNames.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(packageName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The theme context is resolved first so usingExternalTheme matches it; the old theme is
     * released before the new one is stored and applied.
     */
    public void applyTheme(ThemeInfo theme) {
        themeContext = theme.getThemeContext(baseContext);
        usingExternalTheme = !themeContext.getPackageName().equals(baseContext.getPackageName());
        if (currentTheme != null) {
            currentTheme.release();
        }
        currentTheme = theme;
        currentTheme.apply(baseContext);
    }

    /**
     * Returns false for a null or uninstalled package. A matching entry from the themes list is
     * reused so its state is kept; otherwise a new ThemeInfo is filled from the package's version
     * info.
     */
    public boolean selectTheme(String packageName) {
        if (packageName == null) {
            return false;
        }
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            ThemeInfo selectedTheme = null;

            if (themes != null) {
                for (ThemeInfo themeInfo : themes) {
                    if (packageName.equals(themeInfo.packageName)) {
                        selectedTheme = themeInfo;
                        break;
                    }
                }
            }

            if (selectedTheme == null) {
                selectedTheme = new ThemeInfo();
                selectedTheme.packageName = packageInfo.packageName;
                selectedTheme.versionCode = packageInfo.versionCode;
            }

            // The key is refreshed on every selection and is null for packages outside
            // themePackageNames.
            selectedTheme.key = getKeyForPackage(packageName);

            applyTheme(selectedTheme);
            // The theme is applied and saved before clearCustomBackground releases themes and
            // deletes the background file.
            saveThemePackage(packageInfo.packageName);
            clearCustomBackground();
            return true;
        }
        return false;
    }

    /**
     * The saved package is used only if it is non-null, differs from the app package, is installed
     * and meets the minimum version; every other case selects the app's own package, which also
     * saves it and clears any custom background.
     */
    private void loadSavedTheme() {
        AppSettings ds = AppSettings.getInstance();
        String packageName = ds.getSavedTheme();
        PackageInfo packageInfo = getPackageInfo(packageName);
        // Provisional value; applyTheme or selectTheme sets it again from the theme context.
        usingExternalTheme = (packageName != null && !packageName.equals(FileExplorerApplication.getInstance().getPackageName()));
        if (!usingExternalTheme) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            ThemeInfo theme = new ThemeInfo();
            theme.packageName = packageName;
            theme.versionCode = packageInfo.versionCode;
            theme.key = getKeyForPackage(packageName);
            if (isVersionSupported(theme)) {
                applyTheme(theme);
            } else {
                selectTheme(baseContext.getPackageName());
            }
        } else {
            selectTheme(baseContext.getPackageName());
        }
    }

    /**
     * Inclusive test: a version code equal to the minimum is accepted.
     */
    private boolean isVersionSupported(ThemeInfo theme) {
        return (theme.versionCode >= AppVersion.getMinSupportedVersion());
    }

    /**
     * Save the name of theme package file.
     */
    public void saveThemePackage(String name) {
        AppSettings.getInstance().setSavedTheme(name);
    }

    /**
     * Check is build-in theme selected.
     */
    public boolean isDefaultTheme() {
        // True when the theme context's package is the app's own package.
        return themeContext.getPackageName().equals(FileExplorerApplication.getInstance().getPackageName());
    }

    public String getThemePackageName() {
        return themeContext.getPackageName();
    }

    /**
     * Position of the active theme in the themes list; 0 when the list is unset or holds no match,
     * so the first entry is reported by default.
     */
    public int getCurrentThemeIndex() {
        if (themes == null) {
            return 0;
        }
        int packageIndex;
        for (packageIndex = 0; packageIndex < themes.size(); packageIndex++) {
            ThemeInfo theme = themes.get(packageIndex);
            if (themeContext.getPackageName().equals(theme.packageName)) {
                return packageIndex;
            }
        }
        return 0;
    }

    public Context getThemeContext() {
        return themeContext;
    }

    /**
     * Exceptions are printed and swallowed so that a file error cannot make selectTheme fail after
     * the theme is already applied.
     */
    private void clearCustomBackground() {
        try {
            releaseThemes();
            File filesDir = baseContext.getFilesDir();
            //noinspection ResultOfMethodCallIgnored
            filesDir.mkdirs();
            if (filesDir.exists()) {
                // The background file is named custom_background, directly inside the app's files
                // directory.
                File file = new File(filesDir.getAbsolutePath() + "/custom_background");
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built-in theme: load by id from the app. External theme: map the id to its entry name and
     * load that name from the theme package. Any exception, such as a name the theme lacks, falls
     * back to the app's drawable, which can still be null because loadDrawable logs errors instead
     * of throwing.
     */
    public Drawable getDrawable2(int resid) {
        Drawable drawable;
        try {
            if (!usingExternalTheme) {
                drawable = loadDrawable(baseContext, resid);
            } else {
                String resourceName = getResourceName(resid);
                drawable = getDrawableByName(resourceName);
            }
        } catch (Exception e) {
            if (baseContext == null)
                baseContext = FileExplorerApplication.getInstance();
            drawable = loadDrawable(baseContext, resid);
        }

        if (drawable != null) {
            // Adds the bit 8 to the drawable's changing configurations while keeping its existing
            // bits; a null result is returned untouched.
            drawable.setChangingConfigurations(drawable.getChangingConfigurations() | 8);
        }
        return drawable;
    }

    /**
     * Prefers getDrawableCompat when the Resources implements EsCompatFlags; any error is logged
     * and yields null.
     */
    private Drawable loadDrawable(Context context, int resid) {
        Drawable d = null;
        try {
            if (context.getResources() instanceof EsCompatFlags) {
                d = ((EsCompatFlags) context.getResources()).getDrawableCompat(resid, null);
            } else {
                d = context.getResources().getDrawable(resid);
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return d;
    }

    /**
     * A name the theme package lacks gives id 0, and the platform getDrawable then throws
     * Resources.NotFoundException, which getDrawable2 catches.
     */
    public Drawable getDrawableByName(String name) {
        int id = themeContext.getResources().getIdentifier(name, "drawable", themeContext.getPackageName());
        if (themeContext.getResources() instanceof EsCompatFlags) {
            return ((EsCompatFlags) themeContext.getResources()).getDrawableCompat(id, null);
        } else {
            return themeContext.getResources().getDrawable(id);
        }
    }

    /**
     * Bounds are set to the intrinsic size, so a 24 by 24 icon gets (0, 0, 24, 24); a null
     * drawable is passed through.
     */
    public Drawable getDrawableWithBounds(int resid) {
        Drawable toolbarDrawable = getDrawable2(resid);
        if (toolbarDrawable != null) {
            toolbarDrawable.setBounds(0, 0, toolbarDrawable.getIntrinsicWidth(), toolbarDrawable.getIntrinsicHeight());
        }
        return toolbarDrawable;
    }

    /**
     * States are added in array order, and StateListDrawable uses the first entry whose state set
     * matches, so more specific entries must come earlier.
     */
    public StateListDrawable createStateDrawable(DrawableState states[]) {
        StateListDrawable stateDrawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            stateDrawable.addState(states[i].states, states[i].drawable);
        }
        return stateDrawable;
    }

    public Drawable getLayeredDrawable(int resBackground, int resForeground) {
        Drawable background = getDrawable2(resBackground);
        Drawable foreground = getDrawable2(resForeground);
        return mergeDrawables(background, foreground);
    }

    public Drawable mergeDrawables(Drawable background, Drawable foreground) {
        return createStateDrawable(new DrawableState[]{
        });
    }

    public Drawable getColorDrawable(int resid) {
        return new ColorDrawable(getColor2(resid));
    }

    /**
     * Id 0 means no color and returns 0 without any lookup. For an external theme the entry name
     * is looked up in the theme's color type; only Resources.NotFoundException falls back to the
     * app's color, and other exceptions propagate.
     */
    public int getColor2(int resid) {
        if (resid == 0)
            return 0;
        int color = 0;
        try {
            if (!usingExternalTheme) {
                color = baseContext.getResources().getColor(resid);
            } else {
                String resName = getResourceName(resid);
                int resId = themeContext.getResources().getIdentifier(resName, "color", themeContext.getPackageName());
                color = themeContext.getResources().getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            color = baseContext.getResources().getColor(resid);
        }
        return color;
    }

    /**
     * Entry name only, without package or type, which is what lets the same name be found in a
     * theme package.
     */
    public String getResourceName(int resid) {
        return baseContext.getResources().getResourceEntryName(resid);
    }

    public List<ThemeInfo> getThemes() {
        return themes;
    }

    /**
     * A null argument keeps the stored list but still rescans it; currentTheme becomes the entry
     * whose package matches the theme context and stays unchanged if none matches.
     */
    public void setThemes(List<ThemeInfo> themes) {
        if (themes != null) {
            this.themes = themes;
        }

        if (this.themes != null) {
            for (ThemeInfo themeInfo : this.themes) {
                if (themeContext.getPackageName().equals(themeInfo.packageName)) {
                    currentTheme = themeInfo;
                    break;
                }
            }
        }
    }

    /**
     * A custom background from the current theme takes precedence over the themed background
     * drawable.
     */
    public Drawable getBackgroundDrawable() {
        Drawable custom = currentTheme == null ? null : currentTheme.getCustomBackground(baseContext);
        if (custom != null) return custom;
        return getDrawable2(R.drawable.background);
    }

    /**
     * Integer.MIN_VALUE from the theme means no override, so the themed main_content_text color is
     * used.
     */
    public int getMainTextColor() {
        if (currentTheme != null) {
            int color = currentTheme.getMainTextColor();
            if (color != Integer.MIN_VALUE) {
                return color;
            }
        }
        return getColor2(R.color.main_content_text);
    }

    /**
     * Same sentinel rule as getMainTextColor, falling back to the access_text color.
     */
    public int getAccentTextColor() {
        if (currentTheme != null) {
            int color = currentTheme.getAccentTextColor();
            if (color != Integer.MIN_VALUE) {
                return color;
            }
        }
        return getColor2(R.color.access_text);
    }

    /**
     * The id is turned into its app entry name before asking the theme; with no current theme the
     * answer is false.
     */
    public boolean hasDrawable(int resId) {
        String resourceName = getResourceName(resId);
        if (currentTheme != null) {
            return currentTheme.hasDrawable(baseContext, resourceName, true);
        } else {
            return false;
        }
    }

    /**
     * The theme's icon name is resolved in the app's own package, not the theme package; a missing
     * name gives id 0 and the default folder icon.
     */
    public int getFolderIconId() {
        if (currentTheme != null) {
            try {
                String key = currentTheme.getIconName();
                if (key != null) {
                    int id = baseContext.getResources().getIdentifier(key, "drawable", baseContext.getPackageName());
                    if (id != 0) {
                        return id;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return R.drawable.format_folder;
    }

    public Drawable getCurrentDrawable() {
        try {
            // With no current theme this throws NullPointerException, which the outer catch turns
            // into the folder drawable.
            String name = currentTheme.getIconName();
            try {
                if (name != null) {
                    return getFallbackDrawable(name);
                }
            }catch (Exception e) {
            }
        }
        catch (Exception e){
            return getDrawable2(R.drawable.format_folder);
        }

        return getDrawable2(R.drawable.format_folder);
    }

    /**
     * Any exception from the lookup, such as NameNotFoundException for an uninstalled package,
     * yields null.
     */
    private PackageInfo getPackageInfo(String packageName) {
        PackageManager pm = baseContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Dark mode is read once and then cached in a static field, so later changes to that setting
     * are not seen until the process restarts.
     */
    public boolean isNightMode() {
        boolean isNightMode;
        if (nightModeCache == -1) {
            boolean prefsThemeEnabled = DeviceUtils2.isDarkModeEnabled(baseContext);

            if (prefsThemeEnabled) {
                nightModeCache = 1;
            } else {
                nightModeCache = 0;
            }
        }
        isNightMode = (nightModeCache == 1);
        return isNightMode;
    }

    public boolean isCustomized() {
        if (currentTheme != null) {
            return currentTheme.isCustomized();
        } else {
            return false;
        }
    }

    /**
     * Releases every listed theme and then the current one; called both from reset and whenever a
     * theme is selected.
     */
    public void releaseThemes() {
        if (themes != null) {
            for (int i = 0; i < themes.size(); i++) {
                themes.get(i).release();
            }
        }
        if (currentTheme != null) {
            currentTheme.release();
        }
    }

    /**
     * Releases theme resources before dropping the instance.
     */
    public static void reset() {
        if (instance != null) {
            instance.releaseThemes();
        }
        instance = null;
    }

    /**
     * Uses the same name mapping as drawables, with the name looked up in the theme's drawable
     * type. Only Resources.NotFoundException falls back to the app's resource with the original
     * id.
     */
    public InputStream openRawResource2(int id, TypedValue value) {
        try {
            if (!usingExternalTheme) {
                if (baseContext.getResources() instanceof EsCompatFlags) {
                    return ((EsCompatFlags) baseContext.getResources()).openRawResourceCompat(id, value);
                } else {
                    return baseContext.getResources().openRawResource(id, value);
                }
            } else {
                String resName = baseContext.getResources().getResourceEntryName(id);
                int resId = themeContext.getResources().getIdentifier(resName, "drawable", themeContext.getPackageName());
                if (themeContext.getResources() instanceof EsCompatFlags) {
                    return ((EsCompatFlags) themeContext.getResources()).openRawResourceCompat(resId, value);
                } else {
                    return themeContext.getResources().openRawResource(resId, value);
                }
            }
        } catch (Resources.NotFoundException e) {
            if (baseContext.getResources() instanceof EsCompatFlags) {
                return ((EsCompatFlags) baseContext.getResources()).openRawResourceCompat(id, value);
            } else {
                return baseContext.getResources().openRawResource(id, value);
            }
        }
    }

    /**
     * The tint color goes through getColor2, so an external theme can supply it too.
     */
    public Drawable getTintedDrawable(int drawableResId, int colorId) {
        Drawable drawable = getDrawable2(drawableResId);
        return tintDrawable(drawable, colorId);
    }

    public Drawable getToolbarDrawable(int drawableResId) {
        return getTintedDrawable(drawableResId, R.color.color_img_toolbar_selector);
    }
    public Drawable getDefaultDrawable(int drawableResId) {
        return getDrawable2(R.drawable.format_folder);
    }
    public Drawable getFallbackDrawable(String iconName) {
        return getDrawable2(R.drawable.format_folder);
    }

    /**
     * Asks the current theme first. An exception, including a null currentTheme, returns the
     * folder drawable at once without trying getDrawable2; a null result tries getDrawable2, and
     * if that is still null the folder drawable is returned.
     */
    public Drawable getDrawableOrDefault(int drawableResId) {
        Drawable drawable = null;
        try {
            drawable = currentTheme.getDrawable(themeContext, drawableResId);
        } catch (Exception e) {
            return getDrawable2(R.drawable.format_folder);
        }
        if (drawable == null) {
            try {
                drawable = getDrawable2(drawableResId);
            } catch (Exception e) {
            }
        }
        if (drawable == null) {
            return getDrawable2(R.drawable.format_folder);
        } else {
            return drawable;
        }
    }

    /**
     * Copies through the constant state and mutates the copy so the tint does not spread to other
     * drawables sharing that state; any failure, such as a null drawable, returns the input
     * untinted.
     */
    private Drawable tintDrawable(Drawable drawable, int colorId) {
        try {
            Drawable wrapped = drawable.getConstantState().newDrawable().mutate();
            wrapped = DrawableTintUtils.wrap(wrapped);
            DrawableTintUtils.tint(wrapped, getColor2(colorId));
            return wrapped;
        } catch (Exception e) {
            return drawable;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // The app's own package counts as installed without a PackageManager lookup.
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
        }
        return false;
    }

    public int getColor(int resid) {
        return getColor2(resid);
    }

    /** Whether the screen has a navigation bar (no hardware Back key). */
    public boolean hasNavigationBar() {
        // True when the device reports no Back key.
        return !android.view.KeyCharacterMap.deviceHasKey(android.view.KeyEvent.KEYCODE_BACK);
    }

    public Drawable getDrawable(int resid) {
        return getDrawable2(resid);
    }

    public Drawable getThemedDrawable(int resid) {
        return getDrawable2(resid);
    }
}
