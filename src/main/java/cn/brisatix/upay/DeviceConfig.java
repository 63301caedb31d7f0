/*
 * Keeps the card reader's Bluetooth address in a private preferences file under one key;
 * SettingsActivity and CardTest write it through setBlueToothMac.
 */
package cn.brisatix.upay;

import android.content.Context;

/**
 * 刷卡器配置, 保存在SharedPreferences中
 */
public final class DeviceConfig {
	private static final String PREFS = "upay_device_config";
	private static final String KEY_BLUETOOTH_MAC = "bluetooth_mac";

	/** 已保存的刷卡器蓝牙地址, 未保存时为空串 */
	public static String getBlueToothMac(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BLUETOOTH_MAC, "");
	}

	static void setBlueToothMac(Context context, String mac) {
		// apply() saves in the background, but a later getBlueToothMac in the same process already
		// sees the new value.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_BLUETOOTH_MAC, mac).apply();
	}
}
