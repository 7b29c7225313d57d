/*
 * Fills static fields with the device brand, MAC address, operator name and network type; they
 * stay null until getInfo runs with a Context.
 */
package com.youku.player.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.youku.player.base.utils.NetworkUtil;
import com.youku.player.common.DeviceConstants;

/**
 * 设备信息，用于请求参数
 */
public class DeviceInfo {
	public static String BRAND;
	public static String MAC;
	public static String OPERATOR; // 运营商
	public static String NETWORKTYPE; // 网络类型

	public static void getInfo(Context context) {
		BRAND = Build.BRAND;
		MAC = DeviceConstants.getLocalMacAddress(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		OPERATOR = tm == null ? "" : tm.getNetworkOperatorName();
		int type = NetworkUtil.getNetworkType(context);
		// A type of -1 is stored as an empty string and any other type as its number, so 1 becomes
		// "1".
		NETWORKTYPE = type == -1 ? "" : String.valueOf(type);
	}
}
