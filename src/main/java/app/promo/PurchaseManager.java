/*
 * Tracks premium status by reading purchase flags from AppSettings, driving a BillingManager for
 * purchases and restores, and sending events to two synchronized listener lists. Billing results
 * arrive through the BillingCallback methods. onProStateChanged shows a notification and then
 * queues a main-thread check. That check compares premiumActive with the current settings and,
 * only when they differ, notifies PurchaseListeners, updates EditorLibrary and, if premium was
 * lost, turns off auto-backup. Purchase and restore calls create the billing client lazily and
 * skip it when billing is unavailable.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.ui.theme.ThemeInfo;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PurchaseManager implements BillingCallback {
    private static volatile PurchaseManager sInstance;
    /**
     * Both lists are synchronized wrappers. Every loop over them here also holds the list's own
     * lock, because the wrapper requires that for safe iteration.
     */
    private final List<PurchaseListener> purchaseListeners = Collections.synchronizedList(new LinkedList<PurchaseListener>());
    private final List<PremiumStateListener> settingListeners = Collections.synchronizedList(new ArrayList<PremiumStateListener>());
    /**
     * Set by purchaseItem and cleared by the next premium-on callback; it decides which
     * notification text is shown.
     */
    private boolean pendingPurchase;
    /**
     * Evaluated once when the singleton is built, so later changes in availability are not picked
     * up.
     */
    private boolean billingAvailable = DeviceUtils.isGooglePlayAvailable();

    /**
     * The premium state that listeners were last told about. It is seeded from isPremium in the
     * constructor, so the first check fires only on a real change.
     */
    private boolean premiumActive;
    private BillingManager billingClient;

    private PurchaseManager() {
        registerReceiver();
        premiumActive = isPremium();
    }

    public static PurchaseManager getInstance() {
        if (sInstance == null) {
            synchronized (PurchaseManager.class) {
                if (sInstance == null) {
                    sInstance = new PurchaseManager();
                }
            }
        }
        return sInstance;
    }

    // The receiver is created but never registered.
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("purchase_state_on");
        intentFilter.addAction("purchase_state_off");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                switch (action) {
                    // The "on" action stores a fixed SKU and the "off" action clears it; both then
                    // follow the same path as a billing callback.
                    case "purchase_state_on":
                        AppSettings.getInstance().setPremiumSku("es_premiun_global1m_1211");
                        onProStateChanged(true);
                        break;
                    case "purchase_state_off":
                        AppSettings.getInstance().setPremiumSku(null);
                        onProStateChanged(false);
                        break;
                }
            }
        };
    }

    @Override
    public void onProStateChanged(boolean isPro) {
        // When premium turns on, a purchase started in this process gets the second title/content
        // pair and any other activation gets the first. Turning premium off shows nothing but
        // still runs the check.
        if (isPro) {
            if (pendingPurchase) {
                pendingPurchase = false;
                IapNotifier.show(FileExplorerApplication.getInstance(), R.string.iap_notification_title2, R.string.iap_notification_content2);
            } else {
                IapNotifier.show(FileExplorerApplication.getInstance(), R.string.iap_notification_title, R.string.iap_notification_content);
            }
        }
        refreshPremium(isPro);
    }

    @Override
    public void notifyStringEvent(String param, String event) {
        synchronized (purchaseListeners) {
            for (PurchaseListener purchaseListener : purchaseListeners) {
                purchaseListener.onStringEvent(param, event);
            }
        }
    }

    @Override
    public void notifyBoolSetting(String key, boolean enabled) {
        synchronized (settingListeners) {
            for (PremiumStateListener purchaseSetting : settingListeners) {
                purchaseSetting.onSettingChanged(key, enabled);
            }

            // Switching "autobackup" off also clears the backup options and cancels running
            // backups, after every listener has been told.
            if (TextUtils.equals("autobackup", key) && !enabled) {
                resetPremiumSettings();
            }
        }
    }

    public void refreshPremium(boolean inUICallback) {
        postPremiumCheck();
    }

    private void postPremiumCheck() {
        // Posting to the main handler runs listeners on the UI thread and keeps the
        // read-and-update of premiumActive here on one thread.
        StringUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean premium = isPremium();
                boolean subPremium = isSubscribed();
                // XOR is true only when the stored and current states differ, for example
                // premiumActive false and premium true. A repeated check with no change notifies
                // nobody.
                if (premiumActive ^ premium) {
                    premiumActive = premium;
                    synchronized (purchaseListeners) {
                        for (Iterator<PurchaseListener> iterator = (purchaseListeners.iterator()); iterator.hasNext();) {
                            PurchaseListener purchaseListener = iterator.next();
                            purchaseListener.onPremiumStateChanged(premium, subPremium);
                        }
                    }

                    EditorLibrary.setPremium(premium);

                    if (!premium) {
                        resetPremiumSettings();
                    }
                }
            }
        });
    }

    public void addPurchaseListener(PurchaseListener purchaseListener) {
        synchronized (purchaseListeners) {
            // Duplicate registrations are ignored, so a listener gets each event at most once.
            if (!purchaseListeners.contains(purchaseListener)) {
                purchaseListeners.add(purchaseListener);
            }
        }
    }

    public void removePurchaseListener(PurchaseListener purchaseListener) {
        synchronized (purchaseListeners) {
            purchaseListeners.remove(purchaseListener);
        }
    }

    public void addSettingListener(PremiumStateListener premiumStateListener) {
        synchronized (settingListeners) {
            if (!settingListeners.contains(premiumStateListener)) {
                settingListeners.add(premiumStateListener);
            }
        }
    }

    public void removeSettingListener(PremiumStateListener premiumStateListener) {
        synchronized (settingListeners) {
            settingListeners.remove(premiumStateListener);
        }
    }

    public void startBilling() {
        // Creates the client only once, and only when billing is available. stopBilling ends the
        // connection and clears the field, so the next start builds a new client.
        if (billingClient == null && billingAvailable) {
            billingClient = new BillingManager(this);
        }
    }

    public void stopBilling() {
        if (billingClient != null && billingAvailable) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void purchaseItem(PurchaseConfig config) {
        // Tracking happens before the availability check, so attempts on devices without billing
        // are recorded too.
        PremiumHelper.trackPurchase(config.getTag(), config.getTrace());

        if (!billingAvailable) {
            ToastUtils.show(R.string.chromecast_google_play_error);
            return;
        }

        // The flag is set before billing starts so that the later success callback picks the
        // purchase-specific notification.
        pendingPurchase = true;
        startBilling();
        billingClient.startWith(config);
    }

    public boolean isBillingAvailable() {
        return billingAvailable;
    }

    public boolean isPremium() {
        return AppSettings.getInstance().isPurchased() || AppSettings.getInstance().isPremiumOnly();
    }

    public boolean isPremiumOnly() {
        boolean premiumOnly = AppSettings.getInstance().isPremiumOnly();
        return premiumOnly;
    }

    public boolean isSubscribed() {
        boolean subscribe = AppSettings.getInstance().isSubscribed();
        return subscribe;
    }

    public boolean isPremiumFeature(String whichFunction) {
        String themeId = AppSettings.getInstance().getPremiumSku(whichFunction);

        // Requires a stored SKU for this function that starts with "es_premium_" plus the function
        // name. For example, for "theme" the SKU must begin with "es_premium_theme"; a null or
        // empty SKU gives false.
        return !TextUtils.isEmpty(themeId) && themeId.startsWith("es_premium_" + whichFunction);
    }

    public boolean isPromoEligible() {
        AppSettings appSettings = AppSettings.getInstance();
        // Promotions apply only to users who have neither a purchase nor the premium-only flag,
        // and who have promotions enabled.
        return !appSettings.isPurchased() && !appSettings.isPremiumOnly() && appSettings.isPromoEnabled();
    }

    public void purchase() {
        purchaseThen(null);
    }

    public void purchaseThen(Runnable doNext) {
        purchaseWithCallback(false, doNext);
    }

    /**
     * Without billing, doNext runs at once so the caller's follow-up still happens. Otherwise the
     * client runs it once its connection is ready.
     */
    public void purchaseWithCallback(boolean setDataReload, Runnable doNext) {
        if (!billingAvailable) {
            if (doNext != null) {
                doNext.run();
            }
            return;
        }

        startBilling();
        billingClient.runWhenReady(setDataReload, doNext);
    }

    public static boolean isInAppProduct(String sku) {
        // A SKU is in-app only if it starts with "es_premium_inapp"; null or empty gives false.
        return !TextUtils.isEmpty(sku) && sku.startsWith("es_premium_inapp");
    }

    /**
     * Undoes premium-only choices for a user who is not premium. A theme from another package
     * whose lock item is a premium item falls back to the app's own package, and hiding .nomedia
     * folders is switched off when its lock is premium. Premium users are left unchanged.
     */
    public void restoreDefaults() {
        if (getInstance().isPremium()) {
            return;
        }

        String packageName = FileExplorerApplication.getInstance().getPackageName();
        // reset theme
        ThemeInfo info = ThemeManager.getInstance().getCurrentTheme();
        if (info != null) {
            // Themes from the app's own package are skipped by this reset.
            if (!TextUtils.equals(info.packageName, packageName)) {
                CardItem item = LockRegistry.getInstance().findByName(info.lockName);
                if (item != null && item.isPremiumItem()) {
                    ThemeManager.getInstance().selectTheme(packageName);
                    ThemeManager.getInstance().saveThemePackage(packageName);
                }
            }
        }

        CardItem item = LockRegistry.getInstance().findByName("lock_nomedia");
        if (item != null && item.isPremiumItem()) {
            if (AppSettings.getInstance().isHideNoMediaEnabled()) {
                AppSettings.getInstance().setHideNoMediaEnabled(false);
            }
        }
    }

    private void resetPremiumSettings() {
        AppSettings2.getInstance().setAutoBackupPhotos(false);
        AppSettings2.getInstance().setAutoBackupVideos(false);
        AppSettings2.getInstance().setAutoBackupMusic(false);
        AppSettings2.getInstance().setAutoBackupDocuments(false);

        AutoBackupManager manager = AutoBackupManager.getInstance();
        manager.cancelRunning(4);
        manager.cancelRunning(3);
        manager.cancelRunning(1);
        manager.cancelRunning(2);
    }

    // The names other callers use.
    public void addListener(PurchaseListener listener) {
        addPurchaseListener(listener);
    }

    public void removeListener(PurchaseListener listener) {
        removePurchaseListener(listener);
    }

    public void purchase(PurchaseConfig config) {
        purchaseItem(config);
    }

    public static boolean isInAppSku(String sku) {
        return isInAppProduct(sku);
    }

    public static boolean isOneTimePurchase(String sku) {
        return isInAppProduct(sku);
    }

    /** Asks the store again for what the user owns, then runs doNext. */
    public void restorePurchases(boolean force, final Runnable doNext) {
        if (!billingAvailable) {
            doNext.run();
            return;
        }
        startBilling();
        // Inside the ready callback the client refreshes purchases and a premium check is queued
        // on the main thread. doNext runs right after the check is queued, so it may run before
        // listeners hear of a change.
        billingClient.runWhenReady(force, new Runnable() {
            @Override
            public void run() {
                billingClient.refreshPurchases();
                refreshPremium(true);
                doNext.run();
            }
        });
    }
}
