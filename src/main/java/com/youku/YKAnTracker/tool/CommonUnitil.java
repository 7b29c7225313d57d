/*
 * Builds two device identifiers by joining device values with "&" and hashing them through F.md5.
 * Each result is stored in a static Device field as well as returned. A missing MAC address or
 * Android ID becomes an empty string, so the joined text keeps its separators.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.youku.YKAnTracker.data.Device;

public class CommonUnitil {

	/**
	 * 设备唯一标识：md5(mac&android_id&型号)
	 */
	public static String getGUID(Context context) {
		Device.guid = F.md5(getMac(context) + "&" + getAndroidId(context) + "&" + Build.MODEL);
		return Device.guid;
	}

	/**
	 * 安卓设备标识：md5(android_id&品牌&型号)
	 */
	public static String getGDID(Context context) {
		Device.gdid = F.md5(getAndroidId(context) + "&" + Build.BRAND + "&" + Build.MODEL);
		return Device.gdid;
	}

	private static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	private static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Each step tolerates null: no WifiManager, no connection info or no address all end as
		// "".
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
