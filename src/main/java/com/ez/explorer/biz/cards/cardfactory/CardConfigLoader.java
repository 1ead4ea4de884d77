/*
 * Single shared config handle for the card config group, built once at class load on
 * ConfigIds.idGroupTwo.
 */
package com.ez.explorer.biz.cards.cardfactory;

import app.promo.ConfigIds;
import app.promo.SimpleCmsConfig;

public class CardConfigLoader extends SimpleCmsConfig {
    private static final CardConfigLoader instance = new CardConfigLoader();

    private CardConfigLoader() {
        super(ConfigIds.idGroupTwo);
    }

    public static CardConfigLoader getInstance() {
        return instance;
    }
}
