/*
 * A SimpleCmsConfig fixed to the config group ConfigIds.idGroupSeventeen, adding no logic.
 */
package com.ez.explorer.ui.topclassify;

import app.promo.ConfigIds;
import app.promo.SimpleCmsConfig;

public class TopClassifyConfig extends SimpleCmsConfig {
    public TopClassifyConfig() {
        super(ConfigIds.idGroupSeventeen);
    }
}
