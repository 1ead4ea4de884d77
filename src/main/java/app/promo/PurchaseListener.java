/*
 * Told when premium or subscription state changes; string events are optional.
 */
package app.promo;

public interface PurchaseListener {
    void onPremiumStateChanged(boolean isPremium, boolean isSubscribed);

    default void onStringEvent(String param, String event) {
    }
}
