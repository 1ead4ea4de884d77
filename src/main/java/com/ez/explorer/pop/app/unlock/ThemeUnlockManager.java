/*
 * A singleton holding unlock listeners, a card cache, and the factory for offer tap handlers.
 * process, show and createListener all build the same handler through createClickListener; they
 * differ only in whether it runs at once. The listener list is copy-on-write, so listeners may
 * register or unregister while an unlock is being reported. UnlockCardBuilder is a fluent set of
 * fields that the handler reads at tap time rather than when it is built.
 */
package com.ez.explorer.pop.app.unlock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.statistics.TraceRoute;

import java.util.concurrent.CopyOnWriteArrayList;

import app.promo.PremiumHelper;

/**
 * Runs the unlock offers of locked features (cards, scene dialogs and notifications, the unlock
 * page): a tap runs the caller's own listener, then a premium user's feature is reported unlocked
 * (with the restart prompt of the monitor and hidden-media locks) and anyone else is taken to the
 * premium page.
 */
public class ThemeUnlockManager {
    private static final ThemeUnlockManager instance = new ThemeUnlockManager();
    /**
     * Iteration in onClick walks a snapshot, so a listener that unregisters itself inside
     * onUnlocked does not disturb the loop.
     */
    private final CopyOnWriteArrayList<ThemeUnlockListener> listeners = new CopyOnWriteArrayList<>();
    private final UnlockCardCache cardCache = new UnlockCardCache();

    public interface ThemeUnlockListener {
        void onUnlocked(String key);
    }

    public static ThemeUnlockManager getInstance() {
        return instance;
    }

    public UnlockCardCache getCardCache() {
        return cardCache;
    }

    public void register(ThemeUnlockListener listener) {
        // A listener already present is not added again, so registering twice still yields one
        // onUnlocked call per unlock.
        listeners.addIfAbsent(listener);
    }

    public void unregister(ThemeUnlockListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    /**
     * addListener and removeListener are aliases of register and unregister and share the same
     * list.
     */
    public void addListener(ThemeUnlockListener listener) {
        register(listener);
    }

    public void removeListener(ThemeUnlockListener listener) {
        unregister(listener);
    }

    /** The tap handler of an offer; a scene's offer (shown somewhere) runs at once. */
    public Object process(UnlockCardBuilder builder) {
        View.OnClickListener listener = createClickListener(builder);
        // A positive showPlace runs the handler immediately with a null view, and the handler is
        // still returned for later taps. Zero, the builder default, or a negative value only
        // returns it.
        if (builder.showPlace > 0) {
            listener.onClick(null);
        }
        return listener;
    }

    /** Runs the offer now. */
    public void show(UnlockCardBuilder builder) {
        // Runs the handler once with a null view whatever showPlace is, so the caller's own
        // listener receives null as its view.
        createClickListener(builder).onClick(null);
    }

    public Object createListener(UnlockCardBuilder builder) {
        return createClickListener(builder);
    }

    public View.OnClickListener createClickListener(final UnlockCardBuilder builder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, before the premium check, for premium and
                // non-premium users alike.
                if (builder.clickListener != null) {
                    builder.clickListener.onClick(v);
                }
                // Premium is checked at tap time, so a handler built before a purchase reports the
                // unlock once the user is premium.
                if (UnlockManager2.isPremium()) {
                    for (ThemeUnlockListener l : listeners) {
                        // Each registered listener gets the builder's key, which is null if no key
                        // setter was called.
                        l.onUnlocked(builder.key);
                    }
                    UnlockManager2.promptUnlock(UnlockManager2.getUnlockInfo(builder.key));
                    // The return skips the premium page for a user who already has premium.
                    return;
                }
                Context context = builder.context;
                // openPremium takes an Activity, so a non-activity or null context falls back to
                // the top activity.
                Activity activity = context instanceof Activity ? (Activity) context : BaseActivity.getTopActivity();
                // With no activity available at all, the tap ends after the caller's listener.
                if (activity != null) {
                    PremiumHelper.openPremium(activity, builder.showPlace, builder.trace);
                }
            }
        };
    }

    /** An unlock offer: the lock it is for, where it shows, its trace and the caller's own tap listener. */
    public static class UnlockCardBuilder<T> {
        /**
         * The handler keeps a reference to this builder, so changing a field after building
         * changes what a later tap does.
         */
        Context context;
        String key;
        String from;
        String source;
        String message;
        String event;
        TraceRoute trace;
        View.OnClickListener clickListener;
        /**
         * Zero means the offer waits for a tap; process runs it at once only when this is
         * positive.
         */
        int showPlace;
        int sceneType;
        int sceneActionType;
        int unlockType;
        int limit;
        boolean fromNotification;
        boolean enabled;
        boolean dismissOnClick;

        public UnlockCardBuilder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * setActivity, withContext and setContext all write the same field, so the last call wins.
         */
        public UnlockCardBuilder<T> setActivity(Activity activity) {
            return setContext(activity);
        }

        public UnlockCardBuilder<T> withContext(Context context) {
            return setContext(context);
        }

        /**
         * setKey, setLockKey and withKey all delegate here, so the last call sets the key passed
         * to onUnlocked and getUnlockInfo.
         */
        public UnlockCardBuilder<T> setLockId(String key) {
            this.key = key;
            return this;
        }

        public UnlockCardBuilder<T> setKey(String key) {
            return setLockId(key);
        }

        public UnlockCardBuilder<T> setLockKey(String key) {
            return setLockId(key);
        }

        public UnlockCardBuilder<T> withKey(String key) {
            return setLockId(key);
        }

        /**
         * setTrace and withTrace delegate here; the trace is passed to openPremium for non-premium
         * users.
         */
        public UnlockCardBuilder<T> setTraceRoute(TraceRoute trace) {
            this.trace = trace;
            return this;
        }

        public UnlockCardBuilder<T> setTrace(TraceRoute trace) {
            return setTraceRoute(trace);
        }

        public UnlockCardBuilder<T> withTrace(TraceRoute trace) {
            return setTraceRoute(trace);
        }

        /**
         * setListener and withClickListener delegate here; a null listener is simply skipped on
         * tap.
         */
        public UnlockCardBuilder<T> setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public UnlockCardBuilder<T> setListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public UnlockCardBuilder<T> withClickListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public UnlockCardBuilder<T> setSource(String source) {
            this.source = source;
            return this;
        }

        public UnlockCardBuilder<T> withSource(String source) {
            return setSource(source);
        }

        public UnlockCardBuilder<T> setFrom(String from) {
            this.from = from;
            return this;
        }

        public UnlockCardBuilder<T> setShowPlace(int showPlace) {
            this.showPlace = showPlace;
            return this;
        }

        public UnlockCardBuilder<T> setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public UnlockCardBuilder<T> setSceneActionType(int sceneActionType) {
            this.sceneActionType = sceneActionType;
            return this;
        }

        public UnlockCardBuilder<T> setFromNotification(boolean fromNotification) {
            this.fromNotification = fromNotification;
            return this;
        }

        public UnlockCardBuilder<T> setUnlockType(int unlockType) {
            this.unlockType = unlockType;
            return this;
        }

        public UnlockCardBuilder<T> setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public UnlockCardBuilder<T> setMessage(String message) {
            this.message = message;
            return this;
        }

        public UnlockCardBuilder<T> setEvent(String event) {
            this.event = event;
            return this;
        }

        /**
         * Unlike the other setters, setEnabled and setDismissOnClick return void, so they cannot
         * be chained and must be called separately.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
        }
    }
}
