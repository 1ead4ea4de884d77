package com.ez.explorer.biz.cards.cardfactory;

import com.ez.explorer.statistics.StatisticsManager;

/**
 * Requests the promotion cards of a page slot. The promotion host that serves them is not part of
 * this build, so a request is only counted.
 */
public class CardFactoryManager {
    private static final CardFactoryManager instance = new CardFactoryManager();

    public static CardFactoryManager getInstance() {
        return instance;
    }

    public void loadCards(String slot) {
        StatisticsManager.getInstance().reportEvent("card_request", slot);
    }
}
