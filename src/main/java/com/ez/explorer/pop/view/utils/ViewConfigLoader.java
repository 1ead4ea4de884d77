/*
 * A SimpleCmsConfig fixed to ConfigIds.idGroupEighteen through its no-argument constructor.
 */
package com.ez.explorer.pop.view.utils;

import app.promo.ConfigIds;
import app.promo.SimpleCmsConfig;

public class ViewConfigLoader extends SimpleCmsConfig {
    public ViewConfigLoader() {
        super(ConfigIds.idGroupEighteen);
    }
}
