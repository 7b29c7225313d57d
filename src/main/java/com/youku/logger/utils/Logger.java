/*
 * A front end with one method per priority, all routed through log. Debug mode prints to logcat
 * and passes the text to LogFile, which writes only if its own flag is on. Upload mode passes the
 * same text to LogUpload, which also checks its own flag.
 */
package com.youku.logger.utils;

import android.util.Log;

/**
 * 日志：debug模式打到logcat，并按设置写文件、写待上传文件
 */
public class Logger {
	private static boolean sDebug = false;
	private static boolean sDebug2Upload = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void setDebug2UploadMode(boolean debug2Upload) {
		sDebug2Upload = debug2Upload;
	}

	private static void log(int priority, String tag, String msg, Throwable tr) {
		// With both modes off, returns before any text or stack trace string is built.
		if (!sDebug && !sDebug2Upload) {
			return;
		}
		// A null msg becomes "null". With a throwable, the stack trace follows the message on a
		// new line.
		String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
		if (sDebug) {
			Log.println(priority, tag, text);
			LogFile.write(priority, tag, text);
		}
		if (sDebug2Upload) {
			LogUpload.write(priority, tag, text);
		}
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		log(Log.INFO, tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		log(Log.WARN, tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(Log.ERROR, tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		log(Log.VERBOSE, tag, msg, tr);
	}

	public static void v(String tag, Throwable tr) {
		// Empty message, so the text starts with a newline followed by the trace.
		log(Log.VERBOSE, tag, "", tr);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		log(Log.DEBUG, tag, msg, tr);
	}
}
