/*
 * Holds device, app and location attributes as process-wide static fields with no instances. Any
 * code can read or overwrite them, and the only value set here is OS, fixed when the class loads.
 */
package com.youku.YKAnTracker.data;

public class Device {
	public static String guid;
	public static String DEVICEID;
	public static String UUID;
	public static String MAC;
	public static String IMEI;
	public static String BRAND;
	public static String BTYPE;
	public static String OS;
	public static String OS_VER;
	public static String OPERATOR; // 运营商
	public static String NETWORK; // 网络类型
	public static String IMSI;
	public static String gdid;
	public static String pid;
	public static String appname;
	public static String appver;
	public static String latitude;
	public static String longitude;
	public static int HT; // 当前屏幕高度
	public static int WT; // 当前屏幕宽度

	// 操作系统固定为Android
	static {
		OS = "Android";
	}
}
