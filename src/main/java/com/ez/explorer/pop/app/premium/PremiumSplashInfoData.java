/*
 * Holds the premium sale splash settings: an open switch, a show limit, timing values, a promotion
 * flag and up to two SKUs. parseJson fills it from JSON. It can also be written to and read back
 * from a Parcel, with each SKU stored as a Serializable object.
 */
package com.ez.explorer.pop.app.premium;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PremiumSplashInfoData implements Parcelable {

	/**
	 * Serializable, so the whole SKU can go through Parcel.writeSerializable without being
	 * parceled field by field.
	 */
	public static class PremiumSplashSku implements Serializable{
		private static final String KEY_SKU_ID = "sku_id";
		private static final String KEY_SKU_SALE = "sku_sale";
		private static final String KEY_SKU_PRICE = "sku_price";
		private static final String KEY_BUTTON_TEXT = "btn_text";

		// 特价期间，划掉的原价
		private static final String KEY_PROMOTION_SALE = "promotion_s";
		// 特价提示
		private static final String KEY_PROMOTION_TIPS = "promotion_t";
		private static final String KEY_HOT = "hot";
		private static final String KEY_PERIOD = "period";
		private static final String KEY_UNIT_PRICE = "unit_price";

		public String pSkuId = "";// sku id
		public String pSkuSale = "";// 划掉的价格
		public String pSkuPrice = "";// 售价
		public String pButtonText = "";// 按钮文字
		public String pPromotionSale = "";// 特价期间，划掉的原价
		public String pPromotionTips = "";// 特价提示
		public boolean pHot;
		public String pPeriod;
		public String pUnitPrice;

		/**
		 * An empty or missing sku_id makes the result null; otherwise missing string keys give
		 * empty strings, and a missing hot key gives false.
		 */
		public static PremiumSplashSku parse(JSONObject jsonObject) {
			PremiumSplashSku sku = new PremiumSplashSku();

			sku.pSkuId = jsonObject.optString(KEY_SKU_ID);
			if (TextUtils.isEmpty(sku.pSkuId)) {
				return null;
			}
			sku.pSkuSale = jsonObject.optString(KEY_SKU_SALE);
			sku.pSkuPrice = jsonObject.optString(KEY_SKU_PRICE);
			sku.pButtonText = jsonObject.optString(KEY_BUTTON_TEXT);
			sku.pPromotionSale = jsonObject.optString(KEY_PROMOTION_SALE);
			sku.pPromotionTips = jsonObject.optString(KEY_PROMOTION_TIPS);

			sku.pHot = jsonObject.optBoolean(KEY_HOT);
			sku.pPeriod = jsonObject.optString(KEY_PERIOD);
			sku.pUnitPrice = jsonObject.optString(KEY_UNIT_PRICE);

			return sku;
		}
	}

	private static final String KEY_OPEN = "open";
	private static final String KEY_LIMIT_COUNT = "limit_c";
	private static final String KEY_INTERVAL_TIME = "interval_t";
	private static final String KEY_PROTECTED_TIME = "protected_t";
	private static final String KEY_HAS_PROMOTION = "has_promotion";
	private static final String KEY_SHOW_ONE_SKU_ITEM = "show_one_sku_item";


	private static final String KEY_SKU1 = "sku1";
	private static final String KEY_SKU2 = "sku2";

	/**
	 * 是否开启
	 */
	public boolean enabled = false;
	/**
	 * 最多显示次数
	 */
	public int clickLimit = 0;
	/**
	 * 距离下次显示的时间
	 */
	public int intervalTime = 24;
	/**
	 * 特价保护期
	 */
	public int protectedTime = 0;
	public boolean hasPromotion = false;

	public PremiumSplashSku sku1;
	public PremiumSplashSku sku2;

	public boolean showOneSkuItem=false;


	public PremiumSplashInfoData() {
	}

	protected PremiumSplashInfoData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * A null object leaves every default in place. A missing or non-boolean "open" key makes
	 * getBoolean throw, and sneakyThrow passes that exception on unchanged. When open is false,
	 * parsing stops there and the other fields keep their defaults.
	 */
	public void parseJson(JSONObject json) {
		try {
			if (json == null) {
				return;
			}
			enabled = json.getBoolean(KEY_OPEN);
			if (!enabled) {
				return;
			}
			showOneSkuItem = json.optBoolean(KEY_SHOW_ONE_SKU_ITEM, false);
			clickLimit = json.optInt(KEY_LIMIT_COUNT, 0);
			// These defaults match the field initializers: 24 for the interval time, and 0 for the
			// limit and the protected time.
			intervalTime = json.optInt(KEY_INTERVAL_TIME, 24);
			protectedTime = json.optInt(KEY_PROTECTED_TIME, 0);
			hasPromotion = json.optBoolean(KEY_HAS_PROMOTION);
			JSONObject sku1Json = json.optJSONObject(KEY_SKU1);
			if (sku1Json != null) {
				// A SKU object without sku_id yields null here, which counts as absent in
				// getSkuCount and hasNoSkus.
				sku1 = PremiumSplashSku.parse(sku1Json);
			}
			JSONObject sku2Json = json.optJSONObject(KEY_SKU2);
			if (sku2Json != null) {
				sku2 = PremiumSplashSku.parse(sku2Json);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Returns 0, 1 or 2 from the two SKU slots; with only sku2 present the count is 1 even though
	 * sku1 is null.
	 */
	public int getSkuCount() {
		int count = 0;
		if (sku1 != null) {
			count++;
		}
		if (sku2 != null) {
			count++;
		}
		return count;
	}

	public boolean hasNoSkus() {
		return sku1 == null && sku2 == null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel consumes values in exactly this order and of these types, so adding or
		// reordering a field needs the same change in both methods.
		dest.writeInt(clickLimit);
		dest.writeInt(intervalTime);
		dest.writeInt(protectedTime);
		dest.writeByte((byte) (hasPromotion ? 1 : 0));
		dest.writeSerializable(sku1);
		dest.writeSerializable(sku2);
		dest.writeByte((byte) (showOneSkuItem ? 1 : 0));
	}

	public void readFromParcel(Parcel source) {
		clickLimit = source.readInt();
		intervalTime = source.readInt();
		protectedTime = source.readInt();
		hasPromotion = source.readByte() != 0;
		sku1 = (PremiumSplashSku) source.readSerializable();
		sku2 = (PremiumSplashSku) source.readSerializable();
		showOneSkuItem = source.readByte() != 0;
	}

	// 将受检异常原样抛出，不需要在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to T is erased at run time, so it never fails and the original throwable,
		// checked or not, is rethrown as is. The RuntimeException return type only lets callers
		// write throw.
		throw (T) throwable;
	}

	public static final Creator<PremiumSplashInfoData> CREATOR = new Creator<PremiumSplashInfoData>() {

		@Override
		public PremiumSplashInfoData createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which reads the fields back in the order
			// writeToParcel wrote them.
			return new PremiumSplashInfoData(source);
		}

		@Override
		public PremiumSplashInfoData[] newArray(int size) {
			return new PremiumSplashInfoData[size];
		}
	};
}
