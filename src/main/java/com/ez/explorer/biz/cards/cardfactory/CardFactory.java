package com.ez.explorer.biz.cards.cardfactory;

import java.util.Arrays;
import java.util.List;

/** The config card types a feed can show, each with its own view type from TYPE_BASE on. */
public class CardFactory {
    public static final int TYPE_BASE = 1000;
    private static final CardFactory instance = new CardFactory();
    private final List<String> cardTypes = Arrays.asList("news");

    public static CardFactory getInstance() {
        return instance;
    }

    /** The card type of a view type, or null when the view type is not a card's. */
    public String getCard(int viewType) {
        int i = viewType - TYPE_BASE;
        return i >= 0 && i < cardTypes.size() ? cardTypes.get(i) : null;
    }
}
