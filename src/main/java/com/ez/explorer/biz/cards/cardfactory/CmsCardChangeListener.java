package com.ez.explorer.biz.cards.cardfactory;

/** Told when the config cards of a feed change; a feed that needs nothing from them overrides nothing. */
public interface CmsCardChangeListener {
    default void onCardsChanged(String placement) {
    }
}
