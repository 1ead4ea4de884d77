/*
 * Reads the SDK level and device model from android.os.Build; a model that StringUtils.isEmpty
 * reports as empty becomes "".
 */
package com.ez.explorer.pop;

import com.ez.explorer.util.StringUtils;

public class DeviceInfo {
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getDeviceModel() {
		String brand;
		if (StringUtils.isEmpty(android.os.Build.MODEL)) {
			brand = "";
		} else {
			brand = android.os.Build.MODEL;
		}
		return brand;
	}
}
