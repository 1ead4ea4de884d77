package app.promo;

/**
 * What the billing client reports back: the premium state, a changed SKU and a bought item.
 */
public interface BillingCallback {
    void onProStateChanged(boolean isPro);

    void notifyStringEvent(String param, String event);

    void notifyBoolSetting(String key, boolean enabled);
}
