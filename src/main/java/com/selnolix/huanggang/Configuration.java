/*
 * Fixed app settings: boolean switches, the app name and cType that GlobalData passes to the
 * player SDK at startup, and two image URLs.
 */
package com.selnolix.huanggang;

public class Configuration {
	public final static boolean isCibn = false;
	public final static boolean isDebug = false;
	public final static boolean isYoukuLog = true;

	public final static String appName = "Youku SmartTV";
	public final static String cType = "30";

	public final static boolean isTestHost = false;
	public final static boolean isInitLogDir = false;

	public final static String addUrl1 = "http://media.example/image/hgms/test_adv1.png";
	public final static String addUrl2 = "http://media.example/image/hgms/test_adv2.png";
	/**
	 * The only non-final field here, so it can change at runtime.
	 */
	public static boolean gbAllFree = true;

}
