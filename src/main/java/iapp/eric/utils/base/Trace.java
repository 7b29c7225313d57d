/*
 * Sends messages to android.util.Log at info, debug or error level under one static tag, which
 * setTag replaces for all later calls.
 */
package iapp.eric.utils.base;

import android.util.Log;

/**
 * Trace: logs through android.util.Log under one tag.
 */
public class Trace {

	private static String sTag = "Trace";

	public static void setTag(String tag) {
		sTag = tag;
	}

	public static void Info(String msg) {
		Log.i(sTag, msg);
	}

	public static void Debug(String msg) {
		Log.d(sTag, msg);
	}

	@Deprecated
	public static void Fatal(String msg) {
		Log.e(sTag, msg);
	}
}
