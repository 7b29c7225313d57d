/*
 * Static helpers used around the app: this package's version from the PackageManager, weekday and
 * date strings, a random string resource id from Constant.ENCOURAGE_IDS, the server clock read
 * from an HTTP Date header, dip-to-pixel conversion, and two device checks, one by build brand and
 * one by an installed package. The only shared state is the single Random.
 */
package com.selnolix.huanggang;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import iapp.eric.utils.base.Trace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {
	// 康佳(Selnolix)电视的系统设置应用, 电视上才有
	private static final String SELNOLIX_TV_PACKAGE = "com.selnolix.tvsettings";
	private static final String SELNOLIX_BRAND = "selnolix";
	/**
	 * One Random for all calls, so successive picks come from one sequence.
	 */
	private static Random sRandom = new Random();

	/**
	 * Returns null when the package manager does not know this app's own name, so every caller
	 * supplies its own fallback.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Trace.Info("###getPackageInfo " + e);
			return null;
		}
	}

	/**
	 * 版本号
	 */
	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// An unreadable package info gives the fallback "1".
		return info == null ? "1" : String.valueOf(info.versionCode);
	}

	/**
	 * 显示用的版本名称
	 */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// With no info or no versionName, the result is just the label resource with nothing
		// appended.
		return context.getString(R.string.version) + (info == null || info.versionName == null ? "" : info.versionName);
	}

	/**
	 * 今天是星期几: "1".."7", 星期日为 "1"
	 */
	public static String getWeekToday() {
		// Calendar.getInstance uses the device's default time zone, so the weekday is local, not
		// UTC.
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * 随机一句鼓励的话 (字符串资源id)
	 */
	public static int getRandomEncourageId() {
		// nextInt(length) yields 0..length-1, so each id is equally likely. An empty array would
		// make nextInt throw IllegalArgumentException.
		return Constant.ENCOURAGE_IDS[sRandom.nextInt(Constant.ENCOURAGE_IDS.length)];
	}

	public static String getDateByTime(long time) {
		// A new formatter is built on each call, and it formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 网络时间: 服务器应答的 Date
	 */
	public static Date getNetTime() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.web_site).openConnection();
		// Connect and read each time out after 5000 ms, raising an IOException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			conn.connect();
			// getDate returns 0 when the response carries no Date header, which becomes an
			// IOException rather than the epoch.
			long date = conn.getDate();
			if (date == 0) {
				throw new IOException("no Date from " + Constant.web_site);
			}
			return new Date(date);
		} finally {
			// Runs on both the success path and the exception path.
			conn.disconnect();
		}
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dip at
		// density 1.5 is 4.5 + 0.5 = 5.0, giving 5 rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否运行在 Selnolix 中间件上 (系统品牌)
	 */
	public static boolean isSelnolixMiddleware() {
		// True if either the brand or the manufacturer equals the constant, ignoring case.
		return SELNOLIX_BRAND.equalsIgnoreCase(Build.BRAND) || SELNOLIX_BRAND.equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 是否 Selnolix 电视 (装有电视的系统设置)
	 */
	public static boolean isSelnolixTv(Context context) {
		try {
			// Only whether the package exists matters; NameNotFoundException means it is absent.
			context.getPackageManager().getPackageInfo(SELNOLIX_TV_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
