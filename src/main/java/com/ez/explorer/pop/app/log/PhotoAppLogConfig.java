/*
 * A lazily created singleton that keeps the list of photo-editing package names and reads and
 * writes two AppSettings flags: whether the user has touched the switch and whether the feature is
 * on. The strategy sets a default on-state only while the clicked flag is false. setEnabled raises
 * that flag, so the user's own choice is not overwritten later. It also sends show and click
 * statistics events that carry the style name.
 */
package com.ez.explorer.pop.app.log;

import java.util.ArrayList;
import java.util.List;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.statistics.StatisticsManager;

import org.json.JSONObject;

public class PhotoAppLogConfig {

    private static volatile PhotoAppLogConfig instance;

    public static PhotoAppLogConfig getInstance() {

        // The volatile field lets the unsynchronized outer check see a fully built instance. The
        // inner check stops two threads from each creating one.
        if(instance == null) {
            synchronized(PhotoAppLogConfig.class) {
                if(instance == null) {
                    instance = new PhotoAppLogConfig();
                }
            }
        }
        return instance;
    }

    // 修图类app
    private List<String> packages = new ArrayList<>();

    private PhotoAppLogConfig() {
        initPackages();
    }

    // 添加包名
    public void addPackages(List<String> packageNames) {

        if(packageNames == null)
            return;

        // Names already present are skipped, so repeating the same list adds no duplicates. Each
        // check scans the whole list.
        for(String packageName : packageNames) {
            if(!this.packages.contains(packageName)) {
                this.packages.add(packageName);
            }
        }
    }

    // 设置开关
    public void setEnabled(boolean state) {
        // The clicked flag is set first, which shuts out later strategy defaults.
        markClicked();
        saveEnabled(state);
    }

    // 判断包名是否存在
    public boolean containsPackage(String packageName) {
        return packages.contains(packageName);
    }

    // 标定已经被点击过
    public void markClicked() {
        AppSettings.getInstance().putBoolean("key_log_apps_ps_clicked", true);
    }

    public boolean isClicked() {
        return AppSettings.getInstance().getBoolean("key_log_apps_ps_clicked", false);
    }

    public void saveEnabled(boolean state) {
        AppSettings.getInstance().putBoolean("key_log_apps_ps_enabled", state);
    }

    public boolean isEnabled() {
        // Reads as off until the strategy or the user stores a value.
        return AppSettings.getInstance().getBoolean("key_log_apps_ps_enabled", false);
    }

    private void initPackages() {
        packages.add("com.picsart.studio");
        packages.add("com.neuralprisma");
        packages.add("com.roidapp.photogrid");
        packages.add("com.cardinalblue.piccollage.google");
        packages.add("com.zentertain.photoeditor");
        packages.add("com.lyrebirdstudio.collage");
        packages.add("com.lyrebirdstudio.montagenscolagem");
        packages.add("com.studio8apps.instasizenocrop");
        packages.add("com.photo.picsinphoto");
        packages.add("com.photofunia.android");
        packages.add("com.rcplatform.fontphoto");
    }

    public static String appLogTag = "log_app_ps";

    public void reportShowStyle(String style) {
        try {
            JSONObject params = new JSONObject();
            params.put("style", style);
            StatisticsManager.getInstance().reportEvent("noti_app_ps_show", params);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void reportClickStyle(String style) {
        try {
            JSONObject params = new JSONObject();
            params.put("style", style);
            StatisticsManager.getInstance().reportEvent("noti_app_ps_click", params);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
