/*
 * A SimpleCmsConfig bound to config id ConfigIds.idGroupTwentyFour.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.ConfigIds;
import app.promo.SimpleCmsConfig;

public class PremiumCmsLoader extends SimpleCmsConfig {
    public PremiumCmsLoader() {
        super(ConfigIds.idGroupTwentyFour);
    }
}
