/*
 * Reads and writes the resident toolbar's enabled and clicked flags in AppSettings2; enabled
 * defaults to false, and clicked can only be set to true here.
 */
package app.promo;

import com.ez.explorer.pop.AppSettings2;

public class ResidentToolbarPrefs {
    public static void markClicked() {
        AppSettings2.getInstance().setBoolean("key_resident_toolbar_clicked", true);
    }

    public static boolean isEnabled() {
        return AppSettings2.getInstance().getBoolean("key_resident_toolbar_enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        AppSettings2.getInstance().setBoolean("key_resident_toolbar_enabled", enabled);
    }
}
