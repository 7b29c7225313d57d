/*
 * Reports the SDK version string held in a private constant.
 */
package com.selnolix.tv.pay.order;

/**
 * SDK 版本号
 *
 */
public class Version {

	private static final String SDK_VERSION = "V1.0.0";
	
	public static String getSDKVersion(){
		return SDK_VERSION;
	}
}
