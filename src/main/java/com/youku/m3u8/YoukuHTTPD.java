/*
 * Extends NanoHTTPD as an abstract base for the proxy server: subclasses inherit the host and port
 * constructor, the two static folder paths and a network listener, which they can call through the
 * protected field once setNetWorkListener has given one.
 */
package com.youku.m3u8;

import fi.iki.elonen.NanoHTTPD;

/**
 * NanoHTTPD with Youku's additions: the folders of the proxy's files, and a listener told of the
 * network state.
 */
public abstract class YoukuHTTPD extends NanoHTTPD {
	/**
	 * Static, so every server instance in the process shares one value.
	 */
	public static String tmpDir;
	public static String rootDir;

	protected NetWorkListener mNetWorkListener;

	public interface NetWorkListener {
		void updateTotalDuration(double seconds);

		void netSpeedStatus(int segIndex, int currentSpeed, int averageSpeed, int receivedBytes, int totalBytes, int millis);

		void netException(Exception e, int arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8,
				int arg9, String arg10, String arg11, String title);

		void notifyM3U8Unusual(String m3u8Url);

		void notifyNotValidateM3u8(String m3u8Url, String segmentUrl, String segmentFutureUrl, int statusCode);
	}

	public YoukuHTTPD(String host, int port) {
		super(host, port);
	}

	public void setNetWorkListener(NetWorkListener listener) {
		mNetWorkListener = listener;
	}
}
