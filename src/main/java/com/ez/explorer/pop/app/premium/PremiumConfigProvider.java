/*
 * Lazily created singleton loader for the premium config id that turns JSON into PremiumConfigData
 * and discards any result without SKUs. getFallbackData supplies a built-in JSON config with a
 * single autobackup SKU and an empty button text. With that empty text, the SKU's button falls
 * back to its string resource.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.ConfigIds;
import app.promo.CmsLoader;
import app.promo.ConfigResult;

import org.json.JSONObject;

public class PremiumConfigProvider extends CmsLoader {
    private static PremiumConfigProvider instance;

    @Override
    protected ConfigResult parse(String jsonStr, int cacheId, boolean isPayload) {
        return parsePremiumConfig(jsonStr, cacheId, isPayload);
    }

    private PremiumConfigProvider() {
        super(ConfigIds.idGroupTwentyFive, false);
    }

    protected PremiumConfigData parsePremiumConfig(String jsonStr, int cacheId, boolean isPayload) {
        PremiumConfigData data = new PremiumConfigData();
        try {
            // Bad JSON is reported through onError and leaves the map null, so the hasNoSkus check
            // below returns null.
            JSONObject object = new JSONObject(jsonStr);
            data.parseJson(object);
        } catch (Exception e) {
            onError(e);
        }
        if (data.hasNoSkus()) {
            return null;
        }
        return data;
    }

    /**
     * synchronized makes sure the lazy creation happens only once across threads.
     */
    public synchronized static PremiumConfigProvider getInstance() {
        if (instance == null) {
            instance = new PremiumConfigProvider();
        }
        return instance;
    }

    @Override
    protected String getFallbackData() {
        return "{\n" +
                " \"enable\": true,\n" +
                " \"name\": \"inapp\",\n" +
                " \"datas\": {\n" +
                "  \"autobackup\": {\n" +
                "   \"skuid\": \"es_premium_autobackup_0321\",\n" +
                "   \"sku_price\": \"$19.99\",\n" +
                "   \"sku_sale\": \"$59.99\",\n" +
                "   \"bt_text\": \"\"\n" +
                "  }\n" +
                " }\n" +
                "}";
    }

    public ConfigResult getConfig() {
        return loadNow();
    }
}
