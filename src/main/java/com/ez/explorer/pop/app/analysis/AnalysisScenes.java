/*
 * After base initialisation, swaps in AnalysisSceneConfig for both the dialog and the notification
 * config.
 */
package com.ez.explorer.pop.app.analysis;

import app.promo.SceneSetting;
import app.promo.SdcardFreeConfig;

/**
 * 应用分析场景管理相关
 */
public class AnalysisScenes extends SceneSetting {

    @Override
    protected void initConfigs(boolean isDefault) {
        super.initConfigs(isDefault);

        dialogConfig = new AnalysisSceneConfig();
        notificationConfig = new AnalysisSceneConfig();
        // Only a non-default setup attaches an SdcardFreeConfig to each config.
        if (!isDefault) {
            dialogConfig.addConfig(new SdcardFreeConfig());
            notificationConfig.addConfig(new SdcardFreeConfig());
        }
    }
}
