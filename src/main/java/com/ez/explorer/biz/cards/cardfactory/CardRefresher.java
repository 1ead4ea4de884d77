package com.ez.explorer.biz.cards.cardfactory;

/** Fetches the card config again, so a placement's page shows the latest cards. */
public class CardRefresher {
    private static final CardRefresher instance = new CardRefresher();

    public static CardRefresher getInstance() {
        return instance;
    }

    public void refresh(String placement) {
        CardDataManager.getInstance().load();
    }
}
