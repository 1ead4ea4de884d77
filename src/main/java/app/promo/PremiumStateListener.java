/*
 * Callback told when a premium setting's key turns on or off.
 */
package app.promo;

public interface PremiumStateListener {
    void onSettingChanged(String key, boolean enabled);
}
