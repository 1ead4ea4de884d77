/*
 * A singleton that ties a purchase listener to one activity's lifetime. attach registers a
 * listener that recreates the activity once premium is reported on. It also registers a lifecycle
 * callback that removes both that listener and itself when the same activity is destroyed. The
 * from argument is not used.
 */
package com.ez.explorer.pop.app.premium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.promo.PurchaseListener;
import app.promo.PurchaseManager;

/** Keeps a screen that shows locked features current: when premium turns on, the screen is built again. */
public class PremiumManager {
    private static final PremiumManager instance = new PremiumManager();

    public static PremiumManager getInstance() {
        return instance;
    }

    public void attach(final Activity activity, String from) {
        final PurchaseListener listener = new PurchaseListener() {
            @Override
            public void onPremiumStateChanged(boolean premium, boolean subscribed) {
                // Changes that leave premium off are ignored. The isFinishing check keeps an
                // activity that is already closing from being recreated.
                if (premium && !activity.isFinishing()) {
                    activity.recreate();
                }
            }
        };
        PurchaseManager.getInstance().addPurchaseListener(listener);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity a) {
                // Application callbacks fire for every activity, so only the destruction of the
                // attached one triggers cleanup.
                if (a == activity) {
                    PurchaseManager.getInstance().removePurchaseListener(listener);
                    // Unregistering from inside the callback means neither the callback nor the
                    // listener keeps a reference to the destroyed activity.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
}
