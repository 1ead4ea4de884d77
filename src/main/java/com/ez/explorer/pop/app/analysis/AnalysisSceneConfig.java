/*
 * Scene config type for the analysis prompt; JSON parsing is left wholly to InfoSceneConfig.
 */
package com.ez.explorer.pop.app.analysis;

import app.promo.InfoSceneConfig;

import org.json.JSONObject;

/**
 *  本地可用内存不足时，弹出提示对话框/通知栏提示
 */
public class AnalysisSceneConfig extends InfoSceneConfig {
    @Override
    public void parseJson(JSONObject jo) {
        super.parseJson(jo);
    }
}
