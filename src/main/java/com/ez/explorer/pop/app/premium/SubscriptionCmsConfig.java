/*
 * Loads and checks the subscription product config, keeping the last parsed SubscriptionConfig in
 * a lazily created singleton. parse turns the JSON into a fresh SubscriptionConfig, falling back
 * to the built-in JSON when the delivered text is {}. It then reports missing parts through
 * onError while still returning the object. loadFromCache hands back that last parsed object, and
 * SubscriptionConfig itself reads this class's fallback data when plus products are absent.
 */
package com.ez.explorer.pop.app.premium;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;

import org.json.JSONObject;

/**
 * 订阅商品CMS配置
 */
public class SubscriptionCmsConfig extends CmsLoader {
    /**
     * Replaced on every parse and returned by loadFromCache; null until the first parse.
     */
    private SubscriptionConfig config;

    private SubscriptionCmsConfig() {
        super(ConfigIds.SUBSCRIPTION, false);
    }

    @Override
    protected ConfigResult parse(String jsonStr, int source, boolean isUpdated) {
        // 无下发数据时使用内置的默认配置
        if ("{}".equals(jsonStr)) {
            // Only the exact text {} triggers the swap, and the source passed on to
            // SubscriptionConfig then becomes 3 in place of the caller's value.
            jsonStr = getFallbackData();
            source = 3;
        }
        try {
            // A new object is created before parsing, so a failure calls reset() on this partly
            // filled config, never on the previous one.
            config = new SubscriptionConfig(source);
            JSONObject jsonObj = new JSONObject(jsonStr);
            config.parseJson(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            config.reset();
            onError(new RuntimeException("解析订阅配置CMS异常！"));
        }

        // Each failed check calls onError but does not stop the method, so the config is returned
        // even when it is disabled or missing either product list.
        if (!config.enabled) {
            onError(new RuntimeException("必须配置订阅CMS！"));
        }
        if (config.skuList == null || config.skuList.isEmpty()) {
            onError(new RuntimeException("必须配置普通订阅商品！"));
        }
        if (config.plusSkuList == null || config.plusSkuList.isEmpty()) {
            onError(new RuntimeException("必须配置Plus订阅商品！"));
        }

        return config;
    }

    @Override
    protected ConfigResult loadFromCache() {
        return config;
    }

    @Override
    protected ConfigResult postProcess(ConfigResult result) {
        return super.postProcess(result);
    }

    private static SubscriptionCmsConfig instance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static SubscriptionCmsConfig getInstance() {
        if (instance == null) {
            instance = new SubscriptionCmsConfig();
        }
        return instance;
    }

    @Override
    protected String getFallbackData() {
        // The fallback enables the config with three regular and three plus products, no splash
        // section, no one-time products and no retain_month, so the plus item named 1 becomes the
        // default.
        return "{\n" +
                "    \"enable\": true,\n" +
                "    \"name\": \"sku\",\n" +
                "    \"datas\": {\n" +
                "        \"has_promotions\": false,\n" +
                "        \"promotions_tips\": \"\",\n" +
                "        \"first_tab_plus\": true,\n" +
                "        \"sku_datas\": [\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_global1m_1211\",\n" +
                "                \"name\": \"1\",\n" +
                "                \"price\": \"$0.99\",\n" +
                "                \"unit_price\": \"$0.99\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_12m_12041\",\n" +
                "                \"name\": \"12\",\n" +
                "                \"price\": \"$6.49\",\n" +
                "                \"unit_price\": \"$0.54\",\n" +
                "                \"is_promotions_new\": true,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_20180814\",\n" +
                "                \"name\": \"6\",\n" +
                "                \"price\": \"$4.49\",\n" +
                "                \"unit_price\": \"$0.75\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"plus_sku_datas\": [\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_1mfree15_03212\",\n" +
                "                \"name\": \"1\",\n" +
                "                \"price\": \"$5.99\",\n" +
                "                \"unit_price\": \"$5.99\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_12m_03211\",\n" +
                "                \"name\": \"12\",\n" +
                "                \"price\": \"$35.99\",\n" +
                "                \"unit_price\": \"$2.99\",\n" +
                "                \"is_promotions_new\": true,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_6m_03213\",\n" +
                "                \"name\": \"6\",\n" +
                "                \"price\": \"$24.99\",\n" +
                "                \"unit_price\": \"$4.17\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
    }

    /** The parsed config: the last one, else fetched data or the fallback parsed now. */
    public ConfigResult getConfig() {
        return loadNow();
    }
}
