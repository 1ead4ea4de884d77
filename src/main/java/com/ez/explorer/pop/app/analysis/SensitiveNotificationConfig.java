/*
 * Loads the sensitive-notification bar config, holds the parsed result in memory and persists its
 * style to preferences. A built-in JSON is supplied as fallback data, and the cache returns
 * whatever the last successful parse produced.
 */
package com.ez.explorer.pop.app.analysis;

import android.text.TextUtils;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.ConfigLoader;
import app.promo.ConfigResult;

import com.ez.explorer.pop.AppPreferences;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class SensitiveNotificationConfig extends CmsLoader {
	private SensitiveStyleData config;

	public SensitiveNotificationConfig() {
		super(ConfigIds.idGroupFourteen, true);
	}

	@Override
	protected ConfigResult parse(String s, int status, boolean isLocal) {
		ConfigLoader<SensitiveStyleData> loader = new ConfigLoader<>(new SensitiveStyleData());
		try {
			// A thrown exception, including one from readJson, is reported via onError and the
			// loader reset, which leads to the null return below.
			loader.load(s);
		} catch (Exception e) {
			onError(e);
			loader.reset();
		}
		if (!loader.success) {
			return null;
		}

		if (loader.result == null) {
			return null;
		}
		this.config = loader.result;

		// An empty style leaves the previously saved preference as it is.
		if (!TextUtils.isEmpty(config.style)) {
			AppPreferences
					.getInstance()
					.putString("sensitive_noti_bar_style", config.style);
		}

		return config;
	}

	@Override
	protected ConfigResult loadFromCache() {
		// Null until parse has succeeded on this instance.
		return config;
	}

	@Override
	protected String getFallbackData() {
		// Default: enabled, with style "01".
		return "{\n"
				+ "    \"name\": \"sensitive_notification_bar_config\",\n"
				+ "    \"enable\": true,\n"
				+ "    \"datas\": {\n"
				+ "        \"style\": \"01\"\n"
				+ "    }\n"
				+ "}";
	}

	private class SensitiveStyleData extends ConfigResult {
		String style;

		@Override
		@SneakyThrows
		public void readJson(JSONObject jo) {
			super.readJson(jo);
			// getString throws when "style" is absent; SneakyThrows lets that checked
			// JSONException escape unwrapped.
			style = jo.getString("style");
		}
	}
}
