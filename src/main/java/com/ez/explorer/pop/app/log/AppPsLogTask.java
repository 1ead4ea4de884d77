/*
 * Parses the scene in layers. The base class fills the shared fields first. The new-user and
 * old-user switches and the package list are then replaced only when the JSON supplies them, so
 * absent keys keep their earlier values.
 */
package com.ez.explorer.pop.app.log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.promo.SceneConfig;
import app.promo.SceneSetting;

/**
 * New images and videos from photo-editor apps: the watched package names come with the scene.
 */
public class AppPsLogTask extends SceneSetting {
    public List<String> packageNames = new ArrayList<>();
    public SceneConfig newUserSwitch = new AppPsLogSwitch();
    public SceneConfig oldUserSwitch = new AppPsLogSwitch();

    @Override
    protected void initConfigs(boolean isDefault) {
        // Using AppPsLogSwitch here lets the dialog and notification configs hold the state field
        // as well.
        dialogConfig = new AppPsLogSwitch();
        notificationConfig = new AppPsLogSwitch();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (newUserConfig != null) {
            newUserSwitch = newUserConfig;
        }
        if (oldUserConfig != null) {
            oldUserSwitch = oldUserConfig;
        }
        JSONArray packages = jsonObject.optJSONArray("packages");
        if (packages != null) {
            // A present array replaces the whole list, and an empty array leaves it empty.
            packageNames.clear();
            for (int i = 0; i < packages.length(); i++) {
                packageNames.add(packages.optString(i));
            }
        }
    }
}
