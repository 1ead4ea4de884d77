/*
 * Holds one shared SimpleCmsConfig, created for ConfigIds.idGroupFifteen when the class loads;
 * getInstance returns that single object.
 */
package com.ez.explorer.ui.floatingwindows;

import app.promo.ConfigIds;
import app.promo.SimpleCmsConfig;

public class FloatingWindowConfig extends SimpleCmsConfig {
    private static final FloatingWindowConfig instance = new FloatingWindowConfig();

    private FloatingWindowConfig() {
        super(ConfigIds.idGroupFifteen);
    }

    public static FloatingWindowConfig getInstance() {
        return instance;
    }
}
