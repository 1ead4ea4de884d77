/*
 * Parses the premium purchase config into SKUs keyed by type, reading only the "autobackup" entry
 * under "datas". A missing "datas" leaves the map null, and a missing or id-less entry leaves it
 * empty. hasNoSkus treats both cases alike, and getSku returns null in either case.
 */
package com.ez.explorer.pop.app.premium;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;

import app.promo.ConfigResult;

import java.util.HashMap;

import org.json.JSONObject;

public class PremiumConfigData extends ConfigResult {
    // 所有从配置中下载的sku
    public HashMap<String, PremiumSku> skusByType;

    @Override
    public void parseJson(JSONObject json) {
        JSONObject datasJson = json.optJSONObject("datas");
        if (datasJson == null) {
            return;
        }
        skusByType = new HashMap<>();
        // 加载自动备份sku
        JSONObject autobackupJson = datasJson.optJSONObject("autobackup");
        if (autobackupJson != null) {
            PremiumSku sku = PremiumSku.parse(autobackupJson, "autobackup");
            if (sku != null) {
                skusByType.put("autobackup", sku);
            }
        }
    }

    public PremiumSku getSku(String skuType) {
        if (skusByType == null) {
            return null;
        }
        return skusByType.get(skuType);
    }

    public boolean hasNoSkus() {
        return skusByType == null || skusByType.size() == 0;
    }

    public static class PremiumSku {
        public String skuId;
        public String skuType;
        public String sale;
        public String price;
        private String buttonText;

        /**
         * Returns null when skuid is empty or absent, so callers never receive a SKU without an
         * id; the other fields become empty strings when their keys are missing.
         */
        public static PremiumSku parse(JSONObject jsonObject, String skuType) {
            PremiumSku sku = new PremiumSku();
            sku.skuId = jsonObject.optString("skuid");
            if (TextUtils.isEmpty(sku.skuId)) {
                return null;
            }
            sku.skuType = skuType;
            sku.sale = jsonObject.optString("sku_sale");
            sku.price = jsonObject.optString("sku_price");
            sku.buttonText = jsonObject.optString("bt_text");
            return sku;
        }

        public String getButtonText() {
            // An empty bt_text falls back to the premium_pay string resource, which is looked up
            // through the application instance at call time.
            if (!TextUtils.isEmpty(buttonText)) {
                return buttonText;
            } else {
                return FileExplorerApplication.getInstance().getResources().getString(R.string.premium_pay);
            }
        }
    }
}
