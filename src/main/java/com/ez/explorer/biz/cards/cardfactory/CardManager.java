package com.ez.explorer.biz.cards.cardfactory;

/** Loads the cards of a placement ahead of the page that shows them. */
public class CardManager {
    private static final CardManager instance = new CardManager();

    public static CardManager getInstance() {
        return instance;
    }

    public void loadCards(String placement) {
        CardDataManager.getInstance().preload(placement);
    }
}
