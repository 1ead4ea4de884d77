/*
 * Parses the subscription JSON into the regular and plus product lists, promotion flags,
 * recommended and default items, and optional splash settings. parseJson fills these in order and
 * returns early at the first missing required part, so later fields stay at their defaults. An
 * exception from a non-object array entry propagates to SubscriptionCmsConfig.parse through
 * SneakyThrows. The promotion flag and tips are also written to AppSettings2 during parsing.
 */
package com.ez.explorer.pop.app.premium;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.LanguageHelper;

import app.promo.ConfigResult;
import app.promo.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionConfig extends ConfigResult {

    /**
     * The source value passed in by SubscriptionCmsConfig.parse.
     */
    public final int configType;

    public boolean firstTabPlus;//首个标签页为plus
    public boolean hasPromotions;//是否打折
    public String promotionsTips;//打多少折标签
    /**
     * Position in skuList to mark as recommended; read from recomm, and -1 when absent.
     */
    public int recommendedIndex;

    //普通订阅项
    public List<SkuItem> skuList;
    //plus订阅项
    public List<SkuItem> plusSkuList;
    public SkuItem defaultPlusSku;//默认选中plus sku
    public PremiumSplashInfoData splashInfo;

    //plus订阅项均为免费试用商品
    public boolean plusAllFree = false;

    //普通订阅项均为免费试用商品
    public boolean allFree = false;

    /**
     * Set when at least one one-time product replaced a regular one.
     */
    public boolean hasReplacedSku = false;

    SubscriptionConfig(int configType) {
        this.configType = configType;
    }

    @Override
    @SneakyThrows
    public void parseJson(JSONObject json) {
        enabled = json.optBoolean("enable");
        // Returns before building any list when the config is disabled or datas or a non-empty
        // sku_datas is missing, leaving skuList and plusSkuList null, which the CMS checks then
        // report.
        if (!enabled) return;
        JSONObject datas = json.optJSONObject("datas");
        if (datas == null) return;
        JSONArray array = datas.optJSONArray("sku_datas");
        if (array == null || array.length() == 0) return;
        hasPromotions = datas.optBoolean("has_promotions");
        promotionsTips = datas.optString("promotions_tips");
        // Written to AppSettings2 before the product lists are built, so these settings change
        // even if later parsing throws.
        AppSettings2.getInstance().setHasPromotions(hasPromotions);
        AppSettings2.getInstance().setPromotionsTips(promotionsTips);
        firstTabPlus = datas.optBoolean("first_tab_plus", true);
        recommendedIndex = datas.optInt("recomm", -1);

        skuList = new ArrayList<>();
        int size = array.length();
        // Stays true only if every regular sku id contains free; a missing id reads as empty and
        // turns it false.
        boolean allFree = true;
        for (int i = 0; i < size; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            SkuItem skuItem = new SkuItem();
            skuItem.loadFrom(item);
            skuList.add(skuItem);

            if (!skuItem.skuId.contains("free")) {
                allFree = false;
            }
        }
        boolean hasOneTime = false;
        JSONArray oneTimeSkuArray = datas.optJSONArray("one_time_skus");
        if (oneTimeSkuArray != null && oneTimeSkuArray.length() > 0){

            int oneTimeSkuSize = oneTimeSkuArray.length();
            for (int i = 0; i < oneTimeSkuSize; i++) {
                JSONObject itemObj = oneTimeSkuArray.getJSONObject(i);
                if (itemObj != null) {
                    SkuItem skuItem = new SkuItem();
                    // The item then takes the place of the regular product at its replace_index:
                    // with [A, B, C] and index 1, the list becomes [A, X, C]. Items whose index
                    // falls outside the list are dropped.
                    skuItem.loadFrom(itemObj);

                    // 一次性商品替换普通订阅项中指定位置的商品
                    if(skuItem.replaceIndex >= 0 && (skuItem.replaceIndex) < skuList.size()) {
                        hasReplacedSku = true;
                        skuList.remove(skuItem.replaceIndex);

                        skuList.add(skuItem.replaceIndex, skuItem);
                        if (skuItem.recommended) {
                            hasOneTime = true;
                        }
                        allFree = false;
                    }
                }
            }
        }
        this.allFree = allFree;
        // A recommended one-time product takes precedence over recomm. Otherwise recomm marks an
        // item, but only at indexes from 1 to size minus 1, so 0 and the default -1 mark nothing.
        if (!hasOneTime && recommendedIndex > 0 && recommendedIndex < skuList.size()) {
            skuList.get(recommendedIndex).recommended = true;
        }

        array = datas.optJSONArray("plus_sku_datas");
        // Without plus_sku_datas, the plus list comes from the built-in fallback of
        // SubscriptionCmsConfig.
        if (array == null) {
            array = new JSONObject(SubscriptionCmsConfig.getInstance().getFallbackData())
                    .optJSONObject("datas")
                    .optJSONArray("plus_sku_datas");
        }
        if (array == null) return;
        // The plus item whose name equals retain_month (default 1) becomes defaultPlusSku. With
        // duplicate names the last one wins, and with no match the field stays null.
        String defIndex = datas.optString("retain_month", "1");

        plusSkuList = new ArrayList<>();
        boolean plusAllFree = true;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) continue;
            SkuItem skuItem = new SkuItem();
            skuItem.loadFrom(item);
            plusSkuList.add(skuItem);
            if (!skuItem.skuId.contains("free")) plusAllFree = false;

            if (TextUtils.equals(skuItem.name, defIndex)) {
                defaultPlusSku = skuItem;
            }
        }
        this.plusAllFree = plusAllFree;

        JSONObject splashData = datas.optJSONObject("splash");
        // Splash settings are optional; a parse failure there clears only splashInfo and leaves
        // the rest of the config intact.
        if (splashData == null) return;
        try {
            splashInfo = new PremiumSplashInfoData();
            splashInfo.parseJson(splashData);
        } catch (Exception e) {
            e.printStackTrace();
            splashInfo = null;
        }
    }

    /**
     * One product entry as read from JSON, plus display state such as selection.
     */
    public static class SkuItem {
        public String skuId;
        public String name;//展示的订阅时长，单位：月
        public String price;//展示的价格
        public String sale;//优惠信息
        public String unitPrice;//月均价格
        public boolean isPromotionsNew;
        private JSONObject btText;//显示在订阅按钮上的文本
        public boolean recommended;
        public String flagText;//标注文字
        public String itemText;
        public boolean selected;//选中商品
        public int replaceIndex;

        public void loadFrom(JSONObject item) {
            skuId = item.optString("skuid");
            name = item.optString("name");
            price = item.optString("price");
            sale = item.optString("sale", "");
            unitPrice = item.optString("unit_price");
            isPromotionsNew = item.optBoolean("is_promotions_new");
            btText = item.optJSONObject("bt_text");
            itemText = item.optString("item_text");
            // -1 means the item replaces nothing.
            replaceIndex = item.optInt("replace_index", -1);

            // 只有inApp商品读取推荐标记
            if (PurchaseManager.isInAppProduct(skuId)) {
                recommended = item.optBoolean("recomm", false);
            }
            flagText = item.optString("flag_txt");
            selected = item.optBoolean("select", false);
        }

        /**
         * Picks the bt_text entry for the current language in lower case, else the en entry. With
         * no map or an empty text, it falls back to the free-start string for the global monthly
         * id or any id containing free, and to the pay string otherwise.
         */
        public String getButtonText() {
            if (btText == null) {
                if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                    return FileExplorerApplication.getInstance().getString(R.string.premium_free_begin_now);
                }
                return FileExplorerApplication.getInstance().getResources().getString(R.string.premium_pay);
            }
            String currentLanguage = LanguageHelper.getLanguage2().toLowerCase();
            if (!btText.has(currentLanguage)) currentLanguage = "en";

            String text = btText.optString(currentLanguage);
            if (TextUtils.isEmpty(text)) {
                if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                    text = FileExplorerApplication.getInstance().getString(R.string.premium_free_begin_now);
                } else {
                    text = FileExplorerApplication.getInstance().getResources().getString(R.string.premium_pay);
                }
            }

            return text;
        }
    }
}
