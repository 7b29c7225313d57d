/*
 * A static logging front end that forwards to Logger under a shared tag prefix. initLogger sets
 * that tag and the debug mode and, in debug mode when asked, also sends logs to a file under
 * external storage. It should run before other calls so the chosen tag applies. Most overloads
 * that take a method name append it to the tag.
 */
package com.youku.player.base.logger;

import android.os.Environment;

import com.youku.logger.utils.LogFile;
import com.youku.logger.utils.Logger;

public class LG {

	/**
	 * Public and mutable; initLogger replaces it, and every later call reads whatever value it
	 * holds then.
	 */
	public static String TAG = "youku_player_sdk_";

	public static void initLogger(String tag, boolean isDebug, boolean logToFile) {
		LG.TAG = tag;
		// With isDebug false, logToFile is ignored and debug mode is switched off.
		if (isDebug) {
			Logger.setDebugMode(true);
			if (logToFile) {
				// Failures while setting up the log file are printed and swallowed, so initLogger
				// never throws from file setup.
				try {
					LogFile.init(Environment.getExternalStorageDirectory().getPath()
							+ "/youku_player_sdk/log", "player_sdk_log");
					LogFile.setLog2File(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.setDebugMode(false);
		}
	}

	public static void i(String message) {
		Logger.i(TAG, message);
	}

	public static void i(String message, Throwable e) {
		Logger.i(TAG, message);
	}

	public static void i(String method, String message) {
		Logger.i(TAG + method, message);
	}

	public static void i(String method, String message, Throwable e) {
		Logger.i(TAG + method, message, e);
	}

	public static void w(String message) {
		Logger.w(TAG, message);
	}

	public static void w(String message, Throwable e) {
		Logger.w(TAG, message, e);
	}

	public static void w(String method, String message) {
		Logger.w(TAG, message);
	}

	public static void w(String method, String message, Throwable e) {
		Logger.w(TAG + method, message);
	}

	public static void e(String message) {
		Logger.e(TAG, message);
	}

	public static void e(String message, Throwable e) {
		Logger.e(TAG, message, e);
	}

	public static void e(String method, String message) {
		Logger.e(TAG + method, message);
	}

	public static void e(String method, String message, Throwable e) {
		Logger.e(TAG + method, message, e);
	}

	public static void v(String message) {
		Logger.v(TAG, message);
	}

	public static void v(String message, Throwable e) {
		Logger.v(TAG, message, e);
	}

	public static void v(String method, String message) {
		Logger.v(TAG + method, message);
	}

	public static void v(String method, String message, Throwable e) {
		Logger.v(TAG + method, message, e);
	}

	public static void d(String message) {
		Logger.d(TAG, message);
	}

	public static void d(String message, Throwable e) {
		Logger.d(TAG, message, e);
	}

	/**
	 * For example, d("play", "msg") logs under youku_player_sdk_play until initLogger changes TAG.
	 */
	public static void d(String method, String message) {
		Logger.d(TAG + method, message);
	}

	public static void d(String method, String message, Throwable e) {
		Logger.d(TAG + method, message, e);
	}

	/**
	 * Logs the throwable at verbose level under the plain tag through Logger rather than printing
	 * it to standard error.
	 */
	public static void printStackTrace(Throwable e) {
		Logger.v(TAG, e);
	}
}
