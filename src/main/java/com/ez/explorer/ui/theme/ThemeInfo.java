/*
 * Describes one theme and looks up its resources by name inside the theme package's context, which
 * apply caches and release clears. Lookups fall back to the app's own context, or to defaults,
 * when the package is missing. The user's changes are a Properties file "custom" plus background
 * images in the per-theme folder, and they are read again on each query. download reports through
 * the handler while the progress field drives bindProgress and bindButton.
 */
package com.ez.explorer.ui.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.explorer.util.UpdateRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * A theme: an installed theme package whose resources of the same names as the app's replace them
 * (colours main_content_text and access_text, drawables, the folder icon). A theme not installed is
 * downloaded as {packageName}{version}.apk from the setting {@link #PREF_BASE_URL}; the user's changes
 * (colours 1 background, 2 text, 3-5 navigation; folder icon; background image) live in {@link #getDirPath()}.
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
    /**
     * Set by apply and cleared by release. While it is null, color returns its sentinel and
     * getDrawable searches the caller's context.
     */
    private Context themeContext;
    public static final String PREF_BASE_URL = "theme_base_url";
    /**
     * The download percentage, 0 to 100 while a download runs, and -1 when none runs.
     */
    private int progress = -1;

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
            // getPackageInfo throws when the package is not installed, and that becomes false.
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
        String[] files = new File(getDirPath()).list();
        return files != null && files.length > 0;
    }

    public String getIconName() {
        String folder = custom().getProperty("folder");
        return folder != null ? folder : key;
    }

    public int getMainTextColor() {
        Integer custom = getCustomColor(2);
        return custom != null ? custom : color("main_content_text");
    }

    public int getAccentTextColor() {
        return color("access_text");
    }

    public boolean hasDrawable(Context base, String name, boolean ownOnly) {
        Context c = themeContext != null ? themeContext : getThemeContext(base);
        // With ownOnly, a drawable counts only when the lookup context is not the base context,
        // that is, when the theme package itself was opened.
        return (!ownOnly || c != base) && id(c, name, "drawable") != 0;
    }

    /** The theme's drawable named like the app's resource id, or null. */
    public Drawable getDrawable(Context context, int appResId) {
        String name;
        Context c = themeContext != null ? themeContext : context;
        try {
            // The app's resource id is turned into its entry name, e.g. toolbar_setting, and that
            // name is looked up in the theme. An id the app does not have gives null.
            name = context.getResources().getResourceEntryName(appResId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        int id = id(c, name, "drawable");
        return id == 0 ? null : c.getResources().getDrawable(id);
    }

    private int color(String name) {
        int id = themeContext == null ? 0 : id(themeContext, name, "color");
        // Integer.MIN_VALUE stands for no theme colour, both when no theme is applied and when the
        // theme lacks the name.
        return id == 0 ? Integer.MIN_VALUE : themeContext.getResources().getColor(id);
    }

    private static int id(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public void refresh() {
        try {
            // Copies the installed package's version. When the package is not installed, both
            // fields keep their old values.
            PackageInfo info = FileExplorerApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            version = info.versionName;
        } catch (Exception ignored) {
        }
    }

    /** The installed package's icon, else null. */
    public Drawable loadIcon(Context context, Handler handler) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public void bindProgress(ProgressBar bar) {
        // A negative progress hides the bar, and bindButton re-enables the button; while a
        // download runs the button stays disabled.
        bar.setVisibility(progress >= 0 ? View.VISIBLE : View.GONE);
        bar.setProgress(Math.max(progress, 0));
    }

    public void bindButton(Button button) {
        button.setEnabled(progress < 0);
    }

    public String getDirectory() {
        return AppSettings.getInstance().getDownloadPath() + "/";
    }

    /** Installs the downloaded package, or downloads it first; the handler hears what=2 on each change. */
    public void download(final Context context, final Handler handler) {
        // The file name joins package name and version, so a.b.summer with version 12 gives
        // a.b.summer12.apk in the download folder. A file already there is installed without
        // downloading.
        final File apk = new File(getDirectory() + packageName + version + ".apk");
        if (apk.exists()) {
            context.startActivity(InstallIntents.createInstallIntent(context, apk.getAbsolutePath()));
            return;
        }
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BASE_URL, "");
        UpdateRequest request = new UpdateRequest(base + "/" + apk.getName());
        request.type = 2;
        // Set before start, so the first redraw already shows the bar and disables the button.
        progress = 0;
        request.setCallback(new UpdateRequest.UpdateRequestCallback() {
            @Override
            public void onStart(Object request) {
            }

            @Override
            public void onError(Object request, Throwable e) {
                // The partial file is removed so the exists check above cannot later install it.
                apk.delete();
                progress = -1;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(Object request, long totalReceived, long totalLength) {
                // A percentage of the known length, e.g. 512 of 2048 bytes gives 25; an unknown
                // length shows 0.
                progress = totalLength > 0 ? (int) (100 * totalReceived / totalLength) : 0;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(Object request) {
                progress = -1;
                handler.sendEmptyMessage(2);
                handler.post(() -> context.startActivity(InstallIntents.createInstallIntent(context, apk.getAbsolutePath())));
            }
        });
        request.start();
        // Redraws at once, so the row shows progress 0 without waiting for the first callback.
        handler.sendEmptyMessage(2);
    }

    /** The folder of the user's changes to this theme, ending with a separator. */
    public String getDirPath() {
        return new File(FileExplorerApplication.getInstance().getFilesDir(), "themes/" + packageName).getAbsolutePath() + "/";
    }

    /** Drops the user's changes. */
    public boolean recover(Context context) {
        File[] files = new File(getDirPath()).listFiles();
        boolean done = true;
        // Deletes the files one by one and returns false if any delete fails; a missing folder
        // counts as done. The folder itself stays, but it is empty, so isCustomized then reports
        // false.
        for (File f : files == null ? new File[0] : files) {
            done &= f.delete();
        }
        return done;
    }

    /** Whether the theme package colours the navigation (colour navi_tab_bg). */
    public boolean hasNaviColors() {
        Context base = FileExplorerApplication.getInstance();
        Context c = getThemeContext(base);
        // Only the theme package's own resources count, not the app's resources reached through
        // the fallback context.
        return c != base && id(c, "navi_tab_bg", "color") != 0;
    }

    public Integer getCustomColor(int what) {
        String v = custom().getProperty("color" + what);
        // Parsing as a long accepts the signed form that setCustomColor writes, e.g. 0xFF2196F3
        // stored as -14575885, and also an unsigned form; the cast keeps the low 32 bits.
        return v == null ? null : (int) Long.parseLong(v);
    }

    public void setCustomColor(int what, int color) {
        setCustom("color" + what, String.valueOf(color));
    }

    public void setCustom(String name, String value) {
        Properties p = custom();
        // Each call reads the current file, sets one key and rewrites the whole file, so the other
        // keys are kept. A write failure is only logged.
        p.setProperty(name, value);
        new File(getDirPath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(getDirPath() + "custom")) {
            p.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Properties custom() {
        Properties p = new Properties();
        // A missing or unreadable file gives empty properties, so each getter falls back to its
        // default.
        try (FileInputStream in = new FileInputStream(getDirPath() + "custom")) {
            p.load(in);
        } catch (Exception ignored) {
        }
        return p;
    }

    /** The cropped background image for the orientation, else the background colour, else null. */
    public Drawable getCustomBackground(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        File image = new File(getDirPath() + (landscape ? "background_h.dat" : "background_v.dat"));
        if (image.exists()) {
            return Drawable.createFromPath(image.getAbsolutePath());
        }
        // An image file takes precedence over the saved background colour in slot 1.
        Integer color = getCustomColor(1);
        return color == null ? null : new ColorDrawable(color);
    }
}
