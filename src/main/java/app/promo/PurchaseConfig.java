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

        public Builder sku(String sku, int mode) {
            config.sku = sku;
            config.mode = mode;
            return this;
        }
    }
}
