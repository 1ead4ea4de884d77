package com.ez.explorer.pop.app.log;

import org.json.JSONObject;

import app.promo.InfoSceneConfig;

/** A user group's default for the photo-app log switch (state 1 on, 0 off) and its notification's texts. */
public class AppPsLogSwitch extends InfoSceneConfig {
    public int state;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        state = jsonObject.optInt("state", state);
    }
}
