/*
 * Network queries that delegate to NetworkHelpers. isWifi compares the preferred network type with
 * ConnectivityManager.TYPE_WIFI, and getHostbyWAP returns the preferred APN's proxy.
 */
package com.youku.player.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.youku.player.utils.NetworkHelpers;

public class NetworkUtil {

	public static int getNetworkType(Context context) {
		return NetworkHelpers.queryPreferedNetworkType(context);
	}

	public static boolean isWifi(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
	}

	public static String getHostbyWAP(Context context) {
		return NetworkHelpers.queryPreferedApn(context).getProxy();
	}
}
