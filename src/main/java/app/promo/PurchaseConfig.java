/*
 * Carries the arguments for one purchase launch: activity, SKU, source, trace, and optional
 * payload, tag, token and mode. The Builder writes straight into the one PurchaseConfig it
 * creates, and build returns that same object, so builder calls made after build still change the
 * returned config. Several setters are alternative names that forward to the same fields, and the
 * type setters accept a value but store nothing.
 */
package app.promo;

import android.app.Activity;

import com.ez.explorer.statistics.TraceRoute;

public class PurchaseConfig {
    private Activity activity;
    private String tag;
    private int source;
    private String token;

    private TraceRoute trace;

    private String sku;
    private String payload;
    private int mode;

    public Activity getActivity() {
        return activity;
    }

    public String getTag() {
        return tag;
    }

    public int getSource() {
        return source;
    }

    public TraceRoute getTrace() {
        return trace;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }

    public int getMode() {
        return mode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Fields that are never set keep Java defaults, null and 0.
         */
        private PurchaseConfig config;

        private Builder() {
            config = new PurchaseConfig();
        }

        public PurchaseConfig build() {
            return config;
        }

        public Builder activity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder tag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder source(int source) {
            config.source = source;
            return this;
        }

        public Builder token(String token) {
            config.token = token;
            return this;
        }

        public Builder trace(TraceRoute trace) {
            config.trace = trace;
            return this;
        }

        public Builder payload(String payload) {
            config.payload = payload;
            return this;
        }

        /**
         * The one-argument SKU setters reuse the current mode, which is 0 unless a mode was set
         * earlier.
         */
        public Builder sku(String sku, int mode) {
            config.sku = sku;
            config.mode = mode;
            return this;
        }
    
        // The names the callers use.
        public Builder setActivity(Activity activity) { return activity(activity); }
        /**
         * setEntry, setFrom and setSource all write the same source field, so the last call wins.
         */
        public Builder setEntry(int source) { return source(source); }
        public Builder setFrom(int source) { return source(source); }
        public Builder setSource(int source) { return source(source); }
        public Builder setTraceRoute(TraceRoute trace) { return trace(trace); }
        public Builder setSku(String sku) { return sku(sku, config.mode); }
        public Builder setSkuId(String sku) { return sku(sku, config.mode); }
        public Builder setPayload(String payload) { return payload(payload); }
        public Builder setExtraInfo(String payload) { return payload(payload); }
        public Builder setUnlockItem(String tag) { return tag(tag); }

        /** The store type follows the SKU's prefix (see BillingManager.startWith). */
        public Builder setSkuType(String type) { return this; }
        /**
         * The argument is discarded, and the builder is returned unchanged.
         */
        public Builder setItemType(String type) { return this; }
        public Builder skuType(String type) { return this; }
        /**
         * The offer id is stored as the payload, and the mode argument is dropped.
         */
        public Builder setOffer(String offerId, int mode) { return payload(offerId); }
        public Builder setOldSku(String oldSku, int mode) { return setReplacedSku(oldSku, mode); }
        public Builder sku(String sku) { return sku(sku, config.mode); }
        public Builder extra(String payload) { return payload(payload); }
        public Builder route(TraceRoute trace) { return trace(trace); }

        /** Upgrades from the old SKU, with the store's proration mode. */
        public Builder setReplacedSku(String oldSku, int mode) {
            // The old SKU goes into the token field and overwrites mode, so a later setSku keeps
            // this mode.
            config.token = oldSku;
            config.mode = mode;
            return this;
        }
    }
}
