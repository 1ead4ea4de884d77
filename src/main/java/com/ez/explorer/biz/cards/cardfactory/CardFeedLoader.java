package com.ez.explorer.biz.cards.cardfactory;

/** Loads the config cards of a feed placement ahead of the feed itself. */
public class CardFeedLoader {
    private static final CardFeedLoader instance = new CardFeedLoader();

    public static CardFeedLoader getInstance() {
        return instance;
    }

    public void preload(String placement) {
        CardDataManager.getInstance().preload(placement);
    }
}
