/*
 * Singleton that switches the resident toolbar setting and the SD card notification together.
 * setEnabled stores the choice through ResidentToolbarPrefs and then calls applyEnabled.
 * applyEnabled picks one of four SdcardNotificationManager calls from the enabled flag and whether
 * the app is resuming. syncFromPreferences copies the default-preferences value of
 * show_sdcard_notification into the stored setting.
 */
package app.promo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;

public class ResidentToolbarManager {
    private static volatile ResidentToolbarManager instance;

    private ResidentToolbarManager() {
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create only one
     * instance.
     */
    public static ResidentToolbarManager getInstance() {
        if (instance == null) {
            synchronized (ResidentToolbarManager.class) {
                if (instance == null) {
                    instance = new ResidentToolbarManager();
                }
            }
        }

        return instance;
    }

    public void syncFromPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        // Copies only when the default preference exists and the stored enabled flag reads false;
        // a copied value of true also marks the toolbar as clicked.
        if (sharedPreferences.contains("show_sdcard_notification")
                && !AppSettings2.getInstance().getBoolean("key_resident_toolbar_enabled")) {
            boolean enabled = sharedPreferences.getBoolean("show_sdcard_notification", false);
            if (enabled) {
                ResidentToolbarPrefs.markClicked();
            }
            ResidentToolbarPrefs.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled) {
        ResidentToolbarPrefs.markClicked();
        ResidentToolbarPrefs.setEnabled(enabled);
        applyEnabled(enabled, false);
    }

    public void applyEnabled(boolean enabled, boolean isResume) {
        if (isResume) {
            if (enabled) {
                SdcardNotificationManager.getInstance().onAppResume();
            } else {
                SdcardNotificationManager.getInstance().onAppPause();
            }
            return;
        }

        if (enabled) {
            SdcardNotificationManager.getInstance().onAppStart();
        } else {
            SdcardNotificationManager.getInstance().onSettingsChanged();
        }
    }

    public void showNotification() {
        // Each call builds a new notifier, which registers its own broadcast receiver.
        ResidentToolbarNotifier notifier = new ResidentToolbarNotifier(FileExplorerApplication.getInstance());
        notifier.show();
    }
}
